/*
 * List adapter for option rows, whose checked flag picks a selected or normal style; toggleChecked
 * flips one row at a time, so several rows can be checked together.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

/**
 * Description: 选项适配器
 */
public class HomeCommonSelectAdapter extends BaseQuickAdapter<HomeCommonSelect, BaseViewHolder> {

    public HomeCommonSelectAdapter(int layoutResId, @Nullable List<HomeCommonSelect> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCommonSelect item) {
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // Every bind sets both the background and the color, so a reused row never keeps the style
        // of another item.
        if (item.checked) {
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_selected_bg);
            tvDesc.setTextColor(Color.WHITE);
        } else {
            tvDesc.setTextColor(BaseApplication.get().getResources().getColor(R.color.textColorBlack));
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_nomal_bg);
        }
        tvDesc.setText(item.name);

    }

    public void toggleChecked(int position) {
        getItem(position).checked = !getItem(position).checked;
        // Only this row is rebound, since no other row's flag changed.
        notifyItemChanged(position);
    }
}
