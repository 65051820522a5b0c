// Stand-in for Alibaba MAN: the service that hands out the analytics client.
package com.alibaba.sdk.android.man;

public interface MANService {
    MANAnalytics getMANAnalytics();
}
