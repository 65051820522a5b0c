/*
 * Opens the user agreement or the privacy policy in the in-app web view. Each page path is
 * resolved to a full address through the app config, and both pages are opened with the same flag.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;

import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

/**
 * The user agreement and the privacy policy, pages of the server.
 */
public class AgreementHelper {
    public static void openUserAgreement(Context context) {
        CommonWebViewActivity.start(context, AppConfig.resolvePath("views/pages/userAgreement.html"), true);
    }

    public static void openPrivacyPolicy(Context context) {
        CommonWebViewActivity.start(context, AppConfig.resolvePath("views/pages/privacyPolicy.html"), true);
    }
}
