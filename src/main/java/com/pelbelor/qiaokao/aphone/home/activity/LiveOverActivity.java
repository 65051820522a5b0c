/*
 * Opens the summary screen of an ended live, passing a LiveSkipEntity from start through the
 * intent extras to a LiveOverFragment placed in view_content.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.LiveOverFragment;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * The summary of an ended live (LiveOverFragment); the live travels under "KEY_FIRST".
 */
public class LiveOverActivity extends QKBaseActivity {

    public static void start(Context context, LiveSkipEntity live) {
        Intent intent = new Intent(context, LiveOverActivity.class);
        intent.putExtra("KEY_FIRST", live);
        // A start from outside a BaseActivity, such as from the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; any Activity that is not a BaseActivity gets the flag too.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_live_over_activity);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            // Null when started without the extra; it is passed on to the fragment as is.
            LiveSkipEntity live = getIntent().getParcelableExtra("KEY_FIRST");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_content, LiveOverFragment.newInstance(live))
                    .commit();
        }
    }
}
