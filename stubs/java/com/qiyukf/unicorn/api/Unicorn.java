// Stand-in for Qiyu Unicorn (customer service): no service is reachable here; init keeps the
// options and the app's image loader and starts nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }
}
