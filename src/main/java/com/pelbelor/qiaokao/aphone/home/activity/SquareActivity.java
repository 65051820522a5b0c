/*
 * Opens the live square screen and places a SquareFragment in view_content the first time the
 * screen is created.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.home.fragment.SquareFragment;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * The live square: SquareFragment's subject tabs under a title bar.
 */
public class SquareActivity extends QKBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SquareActivity.class);
        // Outside a BaseActivity, e.g. from the application context, the start needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_square_activity);
        // Only on first creation; after recreation the restored fragment is kept rather than
        // doubled.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_content, SquareFragment.newInstance())
                    .commit();
        }
    }
}
