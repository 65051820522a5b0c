/*
 * Shows a rationale dialog before asking Android for one or more runtime permissions, and runs a
 * callback once every one is granted. The static factories build an instance and immediately call
 * checkAndRequest. The rationale's confirm button calls ActivityCompat.requestPermissions. The
 * host activity must forward its onRequestPermissionsResult to the returned instance, which
 * matches the result by request code. Any denial opens a second dialog that can jump to the app's
 * settings page.
 */
package com.pelbelor.livelib.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.pelbelor.livelib.R;

import java.util.Locale;

/**
 * <p>
 * 权限申请控制类，在get到权限时调用callback
 * </p>
 */
public class PermissionRequester {
    private Activity activity;
    private String[] permissions;
    private Runnable callback;
    private int requestCode;
    private AlertDialog rationaleDialog;
    private AlertDialog settingsDialog;


    /**
     * Wraps the single permission in a one-element array; the label and usage strings only fill
     * the dialog messages.
     */
    public static PermissionRequester requestPermission(
            final Activity activity,
            final String permission,
            final String permissionLabel,
            final String permissionUsage,
            Runnable whenPermissionGranted) {
        String[] permissions = {permission};
        return new PermissionRequester(
                activity,
                whenPermissionGranted,
                permissions,
                permissionLabel,
                permissionUsage).checkAndRequest();
    }

    public static PermissionRequester requestPermissions(
            final Activity activity,
            final String[] permissions,
            final String permissionLabel,
            final String permissionUsage,
            Runnable whenPermissionGranted) {

        return new PermissionRequester(
                activity,
                whenPermissionGranted,
                permissions,
                permissionLabel,
                permissionUsage).checkAndRequest();
    }

    private PermissionRequester(
            final Activity context,
            final Runnable whenPermissionGranted,
            final String[] permissions,
            final String permissionLabel,
            final String permissionUsage) {
        this.activity = context;
        this.permissions = permissions;
        this.callback = whenPermissionGranted;
        // Taken from the array's hash and masked to the low 16 bits, the range the support library
        // accepts for request codes; two requesters can still get the same code.
        this.requestCode = permissions.hashCode() & 0xffff;
        // The dialogs are built here, so they exist before checkAndRequest may show them.
        buildDialogs(permissionLabel, permissionUsage);
    }

    /**
     * 检查权限是否拿到，拿到了则执行callback否则弹窗
     */
    public PermissionRequester checkAndRequest() {
        // Below Android 6.0 permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // The first missing permission shows the rationale and stops the loop; the
                // callback then runs only through onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (rationaleDialog != null) {
                        rationaleDialog.show();
                    }
                    return this;
                }
            }
            callback.run();
        } else {
            callback.run();
        }
        return this;
    }

    private void buildDialogs(String permissionName, String permissionUsage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the only way out is the confirm button that triggers the system
        // request.
        builder.setCancelable(false);
        builder.setMessage(String.format(Locale.CHINA,
                "%s想要使用您的%s用于%s，拒绝您将无法使用此功能",
                activity.getString(R.string.live_app_name),
                permissionName,
                permissionUsage));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationaleDialog.dismiss();
                // The whole array is requested, including permissions that are already granted.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });

        rationaleDialog = builder.create();

        builder = new AlertDialog.Builder(activity);
        // Cancelable, unlike the rationale, so dismissing it just drops the request without
        // running the callback.
        builder.setCancelable(true);
        builder.setMessage(String.format(Locale.CHINA,
                "使用%s需要您到设置中点击权限，%s，允许",
                permissionName,
                permissionName));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingsDialog.dismiss();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingsDialog.dismiss();
                //跳转到当前应用的详情设置界面
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                activity.startActivity(intent);

            }
        });
        settingsDialog = builder.create();

    }


    /**
     * Must be called from the activity's own result handler, or the callback never runs after a
     * request.
     */
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String permissions[],
            @NonNull final int[] grantResults) {

        // Results carrying any other request code are ignored.
        if (requestCode == this.requestCode) {
            // One denied entry is enough to show the settings dialog and skip the callback. An
            // empty result array is a cancelled request: nothing runs.
            if (grantResults.length == 0) {
                return;
            }
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    settingsDialog.show();
                    return;
                }
            }
            callback.run();
        }
    }

}
