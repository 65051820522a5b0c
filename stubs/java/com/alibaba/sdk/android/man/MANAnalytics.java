// Stand-in for Alibaba MAN analytics: no analytics service is reachable here; nothing is sent.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {
    public void init(Application application, Context context) {
    }
}
