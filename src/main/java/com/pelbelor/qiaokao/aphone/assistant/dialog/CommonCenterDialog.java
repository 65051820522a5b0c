package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;
import com.pelbelor.qiaokao.aphone.learn.dialog.TeachingMaterialDialog;

/**
 * The centred title, text and two-button dialog (tv_left, tv_right) under the name the live room
 * uses; an empty button text hides that button.
 */
public class CommonCenterDialog extends TeachingMaterialDialog {

    /**
     * The texts travel as a Parcelable argument under KEY_FIRST, so they survive the fragment
     * being recreated.
     */
    public static CommonCenterDialog newInstance(ComDialog dialog) {
        CommonCenterDialog fragment = new CommonCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", dialog);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Another name for the inherited setListener.
     */
    public void setOnItemClickListener(DialogItemClickListener listener) {
        setListener(listener);
    }
}
