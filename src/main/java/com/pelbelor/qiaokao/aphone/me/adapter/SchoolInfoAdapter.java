/*
 * Lists schools by name and marks a checked school twice, through the text view's checked state
 * and through a separate tick icon.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class SchoolInfoAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {

    public SchoolInfoAdapter(int layoutResId, @Nullable List<SchoolInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {
        helper.setText(R.id.text, item.name);
        helper.setChecked(R.id.text, item.checked);
        helper.setVisible(R.id.iv_checked, item.checked);
    }
}
