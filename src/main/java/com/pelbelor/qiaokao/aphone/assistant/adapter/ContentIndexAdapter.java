/*
 * Binds each ContentIndex to one text view, showing its indexStr label when present and otherwise
 * its numeric index. For example, an empty indexStr with index 3 shows "3".
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.yhqk.aphone.R;

public class ContentIndexAdapter extends BaseQuickAdapter<ContentIndex, BaseViewHolder> {
    public ContentIndexAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentIndex item) {
        String indexStr = item.indexStr;
        holder.setText(R.id.tv_teaching_assistant_content_index, TextUtils.isEmpty(indexStr) ? String.valueOf(item.index) : indexStr);
    }
}
