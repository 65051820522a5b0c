/*
 * List adapter for grade choices, whose rows show a checked or unchecked style from each
 * GradeInfo.checked. toggleItem flips one row for multi-choice use, while selectGrade leaves
 * exactly one row checked.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

/**
 * Description: 年级适配器
 */
public class GradeAdapter extends BaseQuickAdapter<GradeInfo, BaseViewHolder> {

    public GradeAdapter(int layoutResId, @Nullable List<GradeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeInfo item) {
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // Both branches set the background and the text color, because a recycled row may carry
        // the other state.
        if (item.checked) {
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_selected_bg);
            tvDesc.setTextColor(Color.WHITE);
        } else {
            tvDesc.setTextColor(BaseApplication.get().getResources().getColor(R.color.textColorBlack));
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_nomal_bg);
        }
        tvDesc.setText(item.name);
    }

    public void toggleItem(int position) {
        getItem(position).checked = !getItem(position).checked;
        notifyItemChanged(position);
    }
    public void selectGrade(int position) { //单选
        // Tapping the grade that is already selected returns without change, so it can't be
        // deselected this way.
        if(getItem(position).checked)return;
        for (GradeInfo gradeInfo : getData()) {
            gradeInfo.checked=false;
        }
        getItem(position).checked=true;
        // Refreshes the whole list, since the position of the previously checked row is not
        // tracked.
        notifyDataSetChanged();
    }
}
