/*
 * Runs on first launch and shows a permission notice that cannot be cancelled; when the user
 * accepts, it records that the first launch is over, closes the dialog, opens GuideActivity and
 * finishes itself.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;

public class SplashActivity extends QKBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showPermissionNotice();
    }

    private void showPermissionNotice() {
        PermissionUseDialog dialog = PermissionUseDialog.newInstance();
        dialog.setListener((v, fragment) -> onPermissionAccepted(v, fragment));
        // Not cancelable, so the button is the only way to leave the notice.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    private void onPermissionAccepted(View v, DialogFragment fragment) {
        // With the flag cleared, TranslucentActivity sends later launches straight to
        // GuideActivity.
        SpUtils.setFirstLaunch(getApplicationContext(), false);
        fragment.dismiss();
        GuideActivity.start(this);
        finish();
    }
}
