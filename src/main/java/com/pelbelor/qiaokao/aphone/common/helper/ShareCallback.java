package com.pelbelor.qiaokao.aphone.common.helper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A share's result for screens that handle only its start and success; a failed or cancelled
 * share is told to the user here.
 */
public abstract class ShareCallback implements UMShareListener {

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The same messages show for every platform; subclasses only need to handle start and
        // result.
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showToast("分享已取消");
    }
}
