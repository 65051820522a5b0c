/*
 * Binds learning-tool entries to rows that show a status label, the tool name and an icon loaded
 * from img_url through GlideImageLoader.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnToolEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class ToolAdapter extends BaseQuickAdapter<RspLearnToolEntity, BaseViewHolder> {
    public ToolAdapter(int layoutResId, @Nullable List<RspLearnToolEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspLearnToolEntity item) {
        //1为即将上线，2为开发中
        if (item.status == RspLearnToolEntity.STATUS_DEVELERP) {
            // The state label is written only for these two statuses.
            helper.setText(R.id.tv_tool_state, "开发中");
        } else if (item.status == RspLearnToolEntity.STATUS_OPEN_SOON) {
            helper.setText(R.id.tv_tool_state, "即将上线");
        }
        // The name is set whatever the status.
        helper.setText(R.id.tv_tool_desc, item.name);
        // The icon is requested by URL every time the row is bound.
        GlideImageLoader.loadImage(helper.getView(R.id.img_tool_icon), item.img_url);
    }
}
