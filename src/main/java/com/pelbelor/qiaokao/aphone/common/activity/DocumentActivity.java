/*
 * Shows a PDF in a TbsReaderFragment that is added to R.id.container. The file path is built from
 * DensityUtils.getRootPath() plus a fixed relative path. Swipe is turned off for this screen.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.fragment.TbsReaderFragment;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DensityUtils;

public class DocumentActivity extends QKBaseActivity {
    /**
     * setFlags replaces any flags with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DocumentActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_activity);
        setSwipeEnabled(false);
        initBase();
    }

    private void initBase() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created on every onCreate call, each time with the same fixed path.
        ft.add(R.id.container, TbsReaderFragment.newInstance(DensityUtils.getRootPath()+"/zhlyhqkstu/123.pdf"));
        // commit is asynchronous, so the fragment attaches after this transaction runs on the main
        // thread.
        ft.commit();
    }

}
