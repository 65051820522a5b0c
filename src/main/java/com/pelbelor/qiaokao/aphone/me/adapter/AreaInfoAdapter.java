/*
 * Fills each row with an area's name and shows its checked state in two places: the checked flag
 * of the text view and the visibility of a separate check image.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class AreaInfoAdapter extends BaseQuickAdapter<AreaInfo, BaseViewHolder> {
    public AreaInfoAdapter(int layoutResId, @Nullable List<AreaInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaInfo item) {
        helper.setText(R.id.text, item.name);
        helper.setChecked(R.id.text, item.checked);
        // setVisible switches between VISIBLE and INVISIBLE, so unchecked rows keep the check
        // image's space.
        helper.setVisible(R.id.iv_checked, item.checked);
    }
}
