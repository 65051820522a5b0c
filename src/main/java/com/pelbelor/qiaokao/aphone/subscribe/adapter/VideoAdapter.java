/*
 * Renders a video list without an account header. convert binds the title, time, a sized cover,
 * the like state, a praise-count row that is always shown and a comment area controlled by
 * showComment. Like taps go to an optional VideoListener with the index that findPosition finds by
 * dynamic_id. Static helpers build each comment by tinting the author prefix and swapping known
 * bracket keys for emoticon images. updatePraise and updateFavorite patch the matching entry after
 * events, and only updatePraise also redraws the row.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseChangeEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.helper.NumberFormatUtil;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionManager;
import com.pelbelor.qiaokao.aphone.assistant.event.FavoriteEvent;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DensityUtils;

/**
 * 视频列表Adapter
 */

public class VideoAdapter extends BaseQuickAdapter<RspVideoPlay, BaseViewHolder> {
    /**
     * This is optional: while it is null at bind time, rows get no like listener.
     */
    private VideoListener listener;

    public VideoAdapter(int layoutResId, @Nullable List<RspVideoPlay> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RspVideoPlay item) {
        // Child taps are reported through the base adapter's item-child-click callback, and the
        // host tells them apart by view id.
        helper.addOnClickListener(R.id.subscribe_item_video)
                .addOnClickListener(R.id.subscribe_item_tv_share)
                .addOnClickListener(R.id.subscribe_item_tv_comment)
                .addOnClickListener(R.id.subscribe_item_tv_comment_all)
                .addOnClickListener(R.id.subscribe_item_tv_comment_add);
        helper.setText(R.id.subscribe_item_tv_desc, item.getTitle());
        helper.setText(R.id.subscribe_item_tv_time, item.add_time_str);
        RoundedImageView picView = helper.getView(R.id.subscribe_item_img_video);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        int width , height;
        String url;
        // For source 3 the size follows the item's own aspect: height > width gives 295x524 dp,
        // anything else gives 322x202 dp. Other sources pick by template, where 2 gives 322x202 dp
        // and any other value gives 295x524 dp.
        if (item.source == 3) {
            //全屏图片
            if (item.height > item.width) {
                width = DensityUtils.dip2px(BaseApplication.get(), 295f);
                height = DensityUtils.dip2px(BaseApplication.get(), 524f);
            }else {
                width = DensityUtils.dip2px(BaseApplication.get(), 322f);
                height = DensityUtils.dip2px(BaseApplication.get(), 202f);
            }
            url = item.video_cover_img_url;
        }else {
            if (item.template == 2) {
                //知识点样式
                width = DensityUtils.dip2px(BaseApplication.get(), 322f);
                height = DensityUtils.dip2px(BaseApplication.get(), 202f);
            }else {
                //普通扫描样式
                width = DensityUtils.dip2px(BaseApplication.get(), 295f);
                height = DensityUtils.dip2px(BaseApplication.get(), 524f);
            }
            // Items that are not from source 3 take their cover from the first question mapping's
            // combined image.
            url = item.question_mapping.get(0).combine_image_url;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        GlideImageLoader.loadRoundedImage(picView, url);

        LikeButton likeButton = helper.getView(R.id.video_img_like);
        // The like state is applied again on each bind because view holders are recycled.
        if (item.getIs_praise() == 1) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
        if (listener != null) {
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The index is found at tap time, so it stays correct after the list changes.
                    listener.onLike(item, findPosition(item));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    listener.onUnlike(item, findPosition(item));
                }
            });
        }

        // The row is made visible on every bind, so a zero count still shows its text.
        helper.getView(R.id.subscribe_item_view_star).setVisibility(View.VISIBLE);
        helper.setText(R.id.subscribe_item_tv_all_star, NumberFormatUtil.format( item.getPraise_count()) + " 人赞过");
        // Any value other than 1 hides the comment button, the comment block and the add-comment
        // view together.
        if (item.showComment == 1) {
            //显示评论
            helper.getView(R.id.subscribe_item_tv_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.subscribe_item_tv_comment_add).setVisibility(View.VISIBLE);
            if (item.getComments() != null && item.getComments().size() != 0) {
                //有评论
                helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
                //评论前清空视图
                helper.getView(R.id.subscribe_item_tv_comment_first).setVisibility(View.GONE);
                // Both lines are hidden first so that a recycled row does not keep a stale second
                // comment when this item has only one.
                helper.getView(R.id.subscribe_item_tv_comment_second).setVisibility(View.GONE);
                TextView currentTV = helper.getView(R.id.subscribe_item_tv_comment_first);
                // The emoticon size follows the first comment line's text size in pixels.
                int emotionSize= (int) currentTV.getTextSize();
                int totalRow = item.getComments().size();
                // Only the first two comments are displayed; any later ones are ignored.
                for (int i = 0; i < totalRow; i++) {
                    if (i == 0) {
                        helper.setVisible(R.id.subscribe_item_tv_comment_first, true);
                        helper.setText(R.id.subscribe_item_tv_comment_first, buildComment(item.getComments().get(i),emotionSize));
                    } else if (i == 1) {
                        helper.setVisible(R.id.subscribe_item_tv_comment_second, true);
                        helper.setText(R.id.subscribe_item_tv_comment_second, buildComment(item.getComments().get(i),emotionSize));
                    }
                }
            }else {
                //无评论
                helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.subscribe_item_tv_comment).setVisibility(View.GONE);
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
            helper.getView(R.id.subscribe_item_tv_comment_add).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first entry with the same dynamic_id, or 0 when nothing matches.
     */
    private int findPosition(RspVideoPlay data) {
        List<RspVideoPlay> allData = getData();
        int size = allData.size();
        for (int i = 0; i < size; i++) {
            if (allData.get(i).dynamic_id == data.dynamic_id) {
                return i;
            }
        }
        return 0;
    }

    public static SpannableStringBuilder buildComment(RspVideoPlay.CommentsBean comment, int emotionSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // For example, user "u1" with content "hi" produces "u1：hi", where only "u1：" is tinted
        // grey.
        builder.append(colorText(comment.getUser_name() + "：", Color.parseColor("#bababa")));
        builder.append(applyEmotions(comment.getContent(), emotionSize));
        return builder;
    }

    private static SpannableString colorText(String text, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString spanStr = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps the tint off the content appended after it.
        spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 将输入框文字替换成表情显示
     */
    private static SpannableString applyEmotions(String string, int emotionSize) {
        // The pattern is non-greedy, so "[a][b]" gives two keys, and each key includes its
        // brackets.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(string);
        SpannableString spannableString;
        spannableString = new SpannableString(string);
        //从前到后获取所有表情消息后，依次加载表情
        int end;
        int start;
        String resourceName;
        while (matcher.find()) {
            final String faceKey = matcher.group();
            resourceName = EmotionManager.getInstance().getEmotionMap().get(faceKey);
            // Keys that have no mapped drawable name stay as text.
            if (TextUtils.isEmpty(resourceName)) {
                continue;
            }
            int resourceId = BaseApplication.getDrawableIdByName(resourceName);
            Drawable drawable = BaseApplication.get().getResources().getDrawable(resourceId);
            // The image is given square bounds of emotionSize pixels on each side.
            drawable.setBounds(0, 0, emotionSize, emotionSize);
            ImageSpan span = new ImageSpan(drawable);

            start = matcher.start();
            // For example, the key "[a]" starting at index 3 spans characters 3 to 6, which is the
            // same as matcher.end().
            end = start + faceKey.length();
            spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * 更新某视频的点赞状态和点赞次数
     */
    public void updatePraise(PraiseChangeEvent event) {
        // The refresh uses the data index itself. The loop stops at the first match, and nothing
        // happens when no row matches.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).dynamic_id == event.dynamicId) {
                getData().get(i).setIs_praise(event.isPraise);
                getData().get(i).setPraise_count(event.praiseCount);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新某视频的收藏状态和收藏次数
     */
    public void updateFavorite(FavoriteEvent event) {
        // Only the model is updated and no notify is sent, so the row shows the new values when it
        // is next bound.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).dynamic_id == event.dynamicId) {
                getData().get(i).is_favorite = event.isFavorite;
                getData().get(i).favorite_count = event.favoriteCount;
                break;
            }
        }
    }

    /**
     * The host implements this to handle like and unlike taps; itemPosition comes from
     * findPosition.
     */
    public interface VideoListener {
        void onLike(RspVideoPlay item, int itemPosition);

        void onUnlike(RspVideoPlay item, int itemPosition);
    }
}
