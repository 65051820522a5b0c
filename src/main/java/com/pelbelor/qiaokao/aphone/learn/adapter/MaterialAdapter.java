/*
 * Lists materials by their desc text. The item whose id equals selectedId gets the primary text
 * color, and all others get the secondary color.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.yhqk.aphone.R;

public class MaterialAdapter extends BaseQuickAdapter<CommonMaterialEntity, BaseViewHolder> {
    /**
     * The initial selectedId, so no row is highlighted unless an item's id is -1.
     */
    public static final int NO_ID = -1;

    private int selectedId = NO_ID;

    public MaterialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMaterialEntity item) {
        TextView textView = helper.getView(R.id.tv_desc);
        // Both branches set a color, so recycled rows lose any earlier highlight.
        if (item.id == selectedId) {
            textView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
        }
        helper.setText(R.id.tv_desc, item.desc);
    }

    /**
     * This does not notify the adapter; call notifyDataSetChanged afterwards for the change to
     * show.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
