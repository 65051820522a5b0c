/*
 * Fills each row with an entity's subject name, its count followed by 题 (7 gives "7题") and a
 * header image loaded from image_url by GlideImageLoader.loadHeaderImage. Rows come from the list
 * passed to the constructor, which may be null.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class ErrorNotebookAdapter extends BaseQuickAdapter<ErrorNotebookEntity, BaseViewHolder> {

    public ErrorNotebookAdapter(int layoutResId, @Nullable List<ErrorNotebookEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ErrorNotebookEntity item) {
        helper.setText(R.id.error_notebook_tv_subject, item.subject_name);
        helper.setText(R.id.error_notebook_tv_count, item.count + "题");
        GlideImageLoader.loadHeaderImage(helper.getView(R.id.error_notebook_img_header), item.image_url);
    }
}
