// Stand-in for Alibaba MAN: gives the one MANService, whose analytics send nothing.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANAnalytics ANALYTICS = new MANAnalytics();
    private static final MANService SERVICE = () -> ANALYTICS;

    private MANServiceProvider() {
    }

    public static MANService getService() {
        return SERVICE;
    }
}
