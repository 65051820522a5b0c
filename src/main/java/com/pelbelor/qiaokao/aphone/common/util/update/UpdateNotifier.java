package com.pelbelor.qiaokao.aphone.common.util.update;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelbelor.yhqk.aphone.R;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Tells the user about updates.
 */
public class UpdateNotifier {

    /**
     * A patch was installed while the app is in front: it applies on the next start.
     */
    public static void onPatchInstalled() {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(OauthApplicationLike.getOauthApplicationContext(), R.string.patch_installed, Toast.LENGTH_LONG).show());
    }
}
