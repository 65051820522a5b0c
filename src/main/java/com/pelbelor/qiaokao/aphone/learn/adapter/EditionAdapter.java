/*
 * Shows textbook editions as text rows. The row whose edition_id equals selectedEditionId gets a
 * white background and blue text. The selection is set at construction and afterwards changes only
 * when a row is clicked, which redraws all rows.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;

import zhl.common.utils.DensityUtils;

/**
 * Summary：教材版本适配器
 */

public class EditionAdapter extends BaseQuickAdapter<RspTeachingMaterialEntity, BaseViewHolder> {
    private int selectedTextColor = Color.parseColor("#ff45b7fd");
    private int normalTextColor = Color.parseColor("#ff666666");
    /**
     * Filled on the first bind with 15dp converted to pixels; zero marks it as not yet computed.
     */
    private int paddingPx;
    private long selectedEditionId;

    public EditionAdapter(int layoutResId, long selectedEditionId) {
        super(layoutResId);
        this.selectedEditionId = selectedEditionId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspTeachingMaterialEntity item) {
        // Requires the row layout's root to be a TextView.
        TextView itemView = (TextView) helper.itemView;
        itemView.setText(item.edition_name);

        if (selectedEditionId == item.edition_id) {
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setTextColor(selectedTextColor);
        } else {
            // Unselected rows get a transparent background, so a recycled view loses any earlier
            // highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            itemView.setTextColor(normalTextColor);
        }
        if (paddingPx == 0) {
            paddingPx = DensityUtils.dip2px(itemView.getContext(), 15f);
        }
        itemView.setPadding(paddingPx, 0, paddingPx, 0);

    }

    @Override
    public void setOnItemClick(View view, int position) {
        super.setOnItemClick(view, position);
        // The clicked item is looked up by adapter position, so position must index into
        // getData().
        selectedEditionId = getData().get(position).edition_id;
        notifyDataSetChanged();
    }


}
