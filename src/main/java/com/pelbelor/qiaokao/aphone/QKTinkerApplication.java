package com.pelbelor.qiaokao.aphone;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's application: Tinker loads any patch first, then hands every application call to
 * App (a Tinker application like).
 */
public class QKTinkerApplication extends TinkerApplication {

    public QKTinkerApplication() {
        // App is named by string and loaded after the patch; renaming App means changing this
        // string.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.pelbelor.qiaokao.aphone.App",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
