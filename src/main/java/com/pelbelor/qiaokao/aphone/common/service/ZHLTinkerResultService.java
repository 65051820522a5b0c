/*
 * Handles Tinker patch results: logs the result, stops the patch service process, saves the patch
 * version to preferences and, on success, deletes the raw patch file. When checkIfNeedKill returns
 * true, it ends the app process if BaseActivity reports no foreground activity, and otherwise
 * calls UpdateNotifier.onPatchInstalled.
 */
package com.pelbelor.qiaokao.aphone.common.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.util.update.UpdateNotifier;

import java.io.File;

import zhl.common.base.BaseActivity;

/**
 * Handles the result of a Tinker patch.
 */
public class ZHLTinkerResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.ZHLTinkerResultService";

    /**
     * 记录补丁版本；补丁成功后删除原始补丁文件，并在需要时结束进程使其生效。
     */
    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "ZHLTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "ZHLTinkerResultService receive result: %s", result.toString());

        // Stops Tinker's separate patch service process now that its result has arrived.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // Saved before the success check, so the version is recorded for failed patches too.
        SpUtils.putString(this, "KEY_TINKER_PACKAGE_VERSION", result.patchVersion);

        // is success and newPatch, it is nice to delete the raw file
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // kill quietly only while the app is in the background
            if (checkIfNeedKill(result)) {
                if (!BaseActivity.isForeground) {
                    killAppInBackground();
                } else {
                    UpdateNotifier.onPatchInstalled();
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    private void killAppInBackground() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        // Ends the current process so that the installed patch is loaded on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
