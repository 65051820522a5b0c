/*
 * Renders books as plain text rows. The row whose book_id matches selectedBookId is highlighted
 * with a white background and darker text. The selection moves when a row is clicked or when
 * setSelectedBookId is called, and both redraw every row.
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
 * Summary：教材书籍适配器
 */

public class BookAdapter extends BaseQuickAdapter<RspTeachingMaterialEntity.BookEntity,BaseViewHolder>{
    /**
     * Compared with each item's book_id on bind; no row is highlighted when no item matches.
     */
    private long selectedBookId;
    private int selectedTextColor = Color.parseColor("#ff333333");
    private int normalTextColor = Color.parseColor("#ff666666");

    /**
     * Zero means not yet computed; the 20dp value is converted once, using the context of the
     * first bound row.
     */
    private int paddingPx;

    public BookAdapter(int layoutResId,long selectedBookId) {
        super(layoutResId);
        this.selectedBookId = selectedBookId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspTeachingMaterialEntity.BookEntity item) {
        // The item layout's root must be a TextView, or this cast fails.
        TextView itemView = (TextView) helper.itemView;
        itemView.setText(item.name);

        if (selectedBookId == item.book_id) {
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setTextColor(selectedTextColor);
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            itemView.setTextColor(normalTextColor);
        }
        // The check skips the pixel conversion on every bind after the first.
        if (paddingPx == 0) {
            paddingPx = DensityUtils.dip2px(itemView.getContext(), 20f);
        }
        itemView.setPadding(paddingPx, 0, paddingPx, 0);

    }

    @Override
    public void setOnItemClick(View view, int position) {
        super.setOnItemClick(view, position);
        selectedBookId = getData().get(position).book_id;
        // A full refresh is used because both the previously highlighted row and the clicked row
        // must be redrawn.
        notifyDataSetChanged();
    }

    public void setSelectedBookId(long selectedBookId) {
        this.selectedBookId = selectedBookId;
        notifyDataSetChanged();
    }
}
