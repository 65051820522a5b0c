/*
 * Shows compact video tiles, where each row gets a cover image and a play count. updatePraise
 * copies the like state from an event into the matching entry without redrawing any row.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoPraiseEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

/**
 * 单个视频列表项的Adapter
 */

public class SingleVideoAdapter extends BaseQuickAdapter<RspVideoPlay,BaseViewHolder> {
    public SingleVideoAdapter(int layoutResId, @Nullable List<RspVideoPlay> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspVideoPlay item) {
        ImageView imageHeaderView = helper.getView(R.id.org_single_item_img_header);
        String url;
        // The cover source is chosen in this order: a non-empty cut image first, then the video
        // cover when dynamic_id is non-zero, then the first question mapping's combined image.
        if (!TextUtils.isEmpty(item.image_cut_url)) {
            url = item.image_cut_url;
        }else if (item.dynamic_id != 0) {
            url = item.video_cover_img_url;
        } else {
            url = item.question_mapping.get(0).combine_image_url;
        }
        GlideImageLoader.loadCoverImage(imageHeaderView, url);
        // The play count is shown as plain decimal text.
        helper.setText(R.id.org_single_item_tv_count, String.valueOf(item.getPlay_count()));

    }

    public void updatePraise(VideoPraiseEvent event) {
        for (int i = 0; i < getData().size();i++) {
            // Events with a positive dynamicId match rows on dynamic_id; events with zero or a
            // negative value match on task_video_id instead. The loop stops at the first match and
            // sends no notify.
            if (event.dynamicId > 0) {
                //有动态id
                if (getData().get(i).dynamic_id == event.dynamicId) {
                    getData().get(i).setIs_praise(event.isPraise);
                    getData().get(i).setPraise_count(event.praiseCount);
                    break;
                }
            }else {
                if (event.taskVideoId == getData().get(i).task_video_id) {
                    getData().get(i).setIs_praise(event.isPraise);
                    getData().get(i).setPraise_count(event.praiseCount);
                    break;
                }
            }
        }

    }
}
