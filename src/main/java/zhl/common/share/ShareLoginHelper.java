/*
 * Runs a third-party sign-in through UMShareAPI with itself as the listener, then turns the
 * outcome into one LoginCallback call; on success it copies the returned openid and unionid into a
 * ThreePartyInfo. The activity and callback are kept until release(), which frees the API and
 * nulls both. Every result handler checks the callback first, so results that arrive after
 * release() are dropped.
 */
package zhl.common.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in with a third-party account (WeChat, QQ) and hands its ids to the callback.
 */
public class ShareLoginHelper implements UMAuthListener {
    /**
     * onAuthSuccess: the account's ids; onAuthFailed: the sign-in failed; onAuthCanceled: it was cancelled.
     */
    public interface LoginCallback {
        void onAuthSuccess(SHARE_MEDIA platform, ThreePartyInfo info);

        void onAuthFailed();

        void onAuthCanceled();
    }

    private Activity activity;
    private LoginCallback callback;
    private final String weixinType;
    private final String qqType;

    /**
     * weixinType and qqType: the server's codes of the two platforms.
     */
    public ShareLoginHelper(Activity activity, LoginCallback callback, String weixinType, String qqType) {
        this.activity = activity;
        this.callback = callback;
        this.weixinType = weixinType;
        this.qqType = qqType;
    }

    public void login(SHARE_MEDIA platform) {
        // getPlatformInfo answers through onComplete, onError or onCancel below.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, this);
    }

    /**
     * Call this when the activity goes away; a login after it has no activity left to pass.
     */
    public void release() {
        UMShareAPI.get(activity).release();
        activity = null;
        callback = null;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        if (callback != null) {
            ThreePartyInfo info = new ThreePartyInfo();
            info.openId = data.get("openid");
            // A key missing from the returned map leaves its field null.
            info.unionId = data.get("unionid");
            callback.onAuthSuccess(platform, info);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if (callback != null) {
            callback.onAuthFailed();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (callback != null) {
            callback.onAuthCanceled();
        }
    }
}
