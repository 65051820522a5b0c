/*
 * Lists subscription accounts returned by a search, each with a name, a round avatar and a
 * subscribe button whose look follows getSub(). Taps on the button reach the base adapter's
 * child-click callback. toggleSubscribe flips the flag for a given position and re-binds that row
 * so the button redraws.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

/**
 * 订阅搜索列表Adapter
 */

public class SubscribeSearchAdapter extends BaseQuickAdapter<SubscribeEntity, BaseViewHolder> {
    public SubscribeSearchAdapter(int layoutResId, @Nullable List<SubscribeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscribeEntity item) {
        helper.addOnClickListener(R.id.subscribe_search_org_tv_state);
        helper.setText(R.id.subscribe_search_org_tv_name,item.getName());
        ImageView imageView = helper.getView(R.id.subscribe_search_org_img_header);
        GlideImageLoader.loadCircleImage(imageView,item.getImage_url());
        TextView mSubscribeTv = helper.getView(R.id.subscribe_search_org_tv_state);
        //1已订阅，其他未订阅
        if (item.getSub() == 1) {
            //订阅更新背景
            mSubscribeTv.setBackgroundResource(R.drawable.common_button_gray);
            // A value of 1 gives the grey "cancel" button; every other value gives the normal
            // "subscribe" button.
            mSubscribeTv.setText("取消订阅");
        } else {
            //未订阅
            mSubscribeTv.setBackgroundResource(R.drawable.common_button_bg);
            mSubscribeTv.setText("订阅");
        }
    }

    /**
     * 更新订阅状态
     */
    public void toggleSubscribe(int position) {
        SubscribeEntity info = getItem(position);
        // Any value other than 1 counts as not subscribed and becomes 1, while 1 becomes 0.
        if (info.getSub() == 1) {
            info.setSub(0);

        } else {
            info.setSub(1);

        }
        // Re-runs convert for this row so the button background and label match the new flag.
        notifyItemChanged(position);
    }
}
