/*
 * For each row, rebuilds the row's FlexboxLayout with six identical tag text views. Each tag is
 * 24dp tall and as wide as its text, with a 10dp right margin, 5dp side padding, a tag background
 * and 12 unit grey centred text.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.me.entity.CommonNotebookEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

import zhl.common.utils.DensityUtils;

public class NotebookTagAdapter extends BaseQuickAdapter<CommonNotebookEntity, BaseViewHolder> {
    public NotebookTagAdapter(int layoutResId, @Nullable List<CommonNotebookEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommonNotebookEntity item) {
        FlexboxLayout layout = helper.getView(R.id.flex_box_layout);
        addTagViews(layout);
    }

    private void addTagViews(FlexboxLayout layout) {
        // Rows are recycled, so without this each rebind would add six more tags to those already
        // there.
        layout.removeAllViews();
        int num;
        for (int i = 0; i < 6; i++) {
            num = DensityUtils.dip2px(mContext, 24);
            TextView textView = new TextView(mContext);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, num);
            params.rightMargin = DensityUtils.dip2px(mContext, 10);
            textView.setLayoutParams(params);
            int padding = DensityUtils.dip2px(mContext, 5);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.me_notebook_item_tag_bg);
            // The single-argument setTextSize takes the value in sp.
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setGravity(Gravity.CENTER);
            textView.setText("知识点未掌握");
            layout.addView(textView);
        }
    }


}
