/*
 * Shows each content index as the number text of its row; rows come from data set on the adapter
 * later, because the constructor passes only the layout.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.yhqk.aphone.R;

public class ContentIndexAdapter extends BaseQuickAdapter<ContentIndex, BaseViewHolder> {

    public ContentIndexAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentIndex item) {
        helper.setText(R.id.tv_teaching_assistant_content_index, String.valueOf(item.index));

    }
}
