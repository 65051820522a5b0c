/*
 * Renders each score category as a row with a title, a subtitle and a container of cover tiles
 * that is built in code, one tile per sub item. BaseQuickAdapter calls convert for every row it
 * binds. convert clears the row's container, then addSubItemViews rebuilds it, adding a listening
 * badge where the sub item is flagged and a click handler that opens ChannelActivity for that sub
 * item.
 */
package com.pelbelor.qiaokao.aphone.score.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.utils.DensityUtils;

public class ScoreTypeAdapter extends BaseQuickAdapter<RspDataType, BaseViewHolder> {

    /**
     * Context used to build the tile views, stored as the caller passes it.
     */
    private Context context;

    public ScoreTypeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspDataType item) {
        helper.setText(R.id.score_tv_title, item.title);
        helper.setText(R.id.score_tv_sub_title, item.sub_title);
        LinearLayout container = helper.getView(R.id.score_view_container);
        // Rows are recycled, so without this the tiles of an earlier item would stay and the new
        // tiles would be appended after them.
        container.removeAllViews();
        addSubItemViews(item, container);
    }

    private void addSubItemViews(RspDataType item, LinearLayout container) {
        // Runs once per entry in res_list. An empty list leaves the row with no tiles, and a null
        // list throws here.
        for (RspDataType.SubItem subItem : item.res_list) {

            FrameLayout frameLayout = new FrameLayout(context);
            // Each tile is a 90 by 120 frame (sizes passed through DensityUtils.dip2px) with gaps
            // of 20 on the right and 16 below, so the tiles sit apart in the container.
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 90), DensityUtils.dip2px(mContext, 120));
            frameParams.rightMargin = DensityUtils.dip2px(mContext, 20);
            frameParams.bottomMargin = DensityUtils.dip2px(mContext, 16);
            frameLayout.setLayoutParams(frameParams);

            RoundedImageView roundedImageView = new RoundedImageView(context);
            roundedImageView.setCornerRadius(DensityUtils.dip2px(context, 1));
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // FIT_XY stretches the cover to fill the whole frame, whatever its aspect ratio.
            roundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            roundedImageView.setLayoutParams(imgParams);
            // The image is added first so the badge added after it is drawn on top.
            frameLayout.addView(roundedImageView);

            // badge in the bottom right corner for items with listening material
            if (subItem.enable_listen == 1) {
                TextView textView = new TextView(context);
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 35), DensityUtils.dip2px(mContext, 18));
                textParams.rightMargin = DensityUtils.dip2px(mContext, 2);
                textParams.bottomMargin = DensityUtils.dip2px(mContext, 2);
                // Bottom-right gravity with the 2-unit margins keeps the 35 by 18 badge just
                // inside the tile's corner.
                textParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                textView.setLayoutParams(textParams);
                textView.setBackgroundResource(R.drawable.assistant_aids_type_bg);
                textView.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                textView.setTextSize(12);
                textView.setText("听力");
                textView.setGravity(Gravity.CENTER);
                frameLayout.addView(textView);
            }
            GlideImageLoader.loadImage(roundedImageView, subItem.cover_img_url);
            // The lambda captures this subItem, so each tile opens its own entry.
            roundedImageView.setOnClickListener(v -> openSubItem(subItem, v));
            container.addView(frameLayout);
        }
    }

    /**
     * Builds a ReqChannel from the sub item's learning_res_id and type and starts ChannelActivity
     * with it. The clicked view is not used.
     */
    private void openSubItem(RspDataType.SubItem item, View v) {
        ChannelActivity.start(mContext, new ReqChannel(item.learning_res_id, item.type));
    }
}
