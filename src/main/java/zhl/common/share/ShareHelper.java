package zhl.common.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    /**
     * Shares the entity's web page to WeChat; the listener hears how it went.
     */
    public static void share(SocializeShareEntity entity, Activity activity, UMShareListener listener) {
        // Shared as a link with its title only; no description or thumbnail is set.
        UMWeb web = new UMWeb(entity.share_url);
        web.setTitle(entity.title);
        // Only WeChat is used; how the share went reaches the listener.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(listener).share();
    }
}
