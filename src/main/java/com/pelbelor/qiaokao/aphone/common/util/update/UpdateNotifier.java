package com.pelbelor.qiaokao.aphone.common.util.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelbelor.yhqk.aphone.R;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.DensityUtils;

/**
 * Tells the user about updates.
 */
public class UpdateNotifier {

    /**
     * A patch waiting in the app's patch folder is handed to Tinker; its result comes back through
     * ZHLTinkerResultService.
     */
    public static void checkUpdate(Context context) {
        // Only a regular file at this path is applied; a missing file or a folder does nothing.
        File patch = new File(DensityUtils.getRootPath() + "/zhlyhqkstu/patch/patch_signed.apk");
        if (patch.isFile()) {
            TinkerInstaller.onReceiveUpgradePatch(context, patch.getAbsolutePath());
        }
    }

    /**
     * A patch was installed while the app is in front: it applies on the next start.
     */
    public static void onPatchInstalled() {
        // Posted to the main looper because the caller may be on another thread. The application
        // context lets the toast show without a screen.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(OauthApplicationLike.getOauthApplicationContext(), R.string.patch_installed, Toast.LENGTH_LONG).show());
    }
}
