/*
 * Creates a view of type T, then loads the image at a URL into it.
 */
package com.pelbelor.live.baidu.view;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    T createView(Context context);

    void load(Context context, String url, T view);

}
