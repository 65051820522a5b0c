/*
 * Renders a subscription feed of RspVideoPlay rows. convert registers child-click targets, fills
 * the header text, sizes and loads a cover image, restores the like state and shows up to two
 * comments with inline emoticons. Like toggles go to an optional FeedListener together with the
 * row index, which findPosition looks up by dynamic_id. The static buildComment, colorText and
 * applyEmotions helpers turn a comment into a grey "name：" prefix followed by text in which known
 * bracket keys become images. removeBySubscription, updatePraise and updateFavorite edit the
 * backing list in place when events arrive.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DensityUtils;

public class FeedAdapter extends BaseQuickAdapter<RspVideoPlay,BaseViewHolder> {
    /**
     * This is optional: while it is null at bind time, no like listener is attached to the row.
     */
    private FeedListener listener;

    public FeedAdapter(int layoutResId, @Nullable List<RspVideoPlay> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RspVideoPlay item) {
        // Registered child views report taps through the base adapter's item-child-click callback,
        // and the host tells them apart by view id.
        helper.addOnClickListener(R.id.subscribe_item_view_more)
                .addOnClickListener(R.id.subscribe_item_video)
                .addOnClickListener(R.id.subscribe_item_tv_share)
                .addOnClickListener(R.id.subscribe_item_tv_comment)
                .addOnClickListener(R.id.subscribe_item_tv_comment_all)
                .addOnClickListener(R.id.subscribe_item_tv_comment_add)
                .addOnClickListener(R.id.subscribe_item_img_header)
                .addOnClickListener(R.id.subscribe_item_tv_name);
        helper.setText(R.id.subscribe_item_tv_name, item.subscription_name);
        helper.setText(R.id.subscribe_item_tv_title, item.title);
        helper.setText(R.id.subscribe_item_tv_time, item.add_time_str);
        CircleImageView headView = helper.getView(R.id.subscribe_item_img_header);
        GlideImageLoader.loadCircleImage(headView, item.subscription_img_url);

        RoundedImageView picView = helper.getView(R.id.subscribe_item_img_video);
        // The layout params are changed in place, so this cast assumes the cover sits inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        int width , height;
        String url;
        // For source 3 the size follows the item's own aspect. A portrait item (height > width,
        // e.g. 720x1280) gets the tall 295x524 dp frame, and anything else, including equal sides,
        // gets the wide 322x202 dp frame. Other sources pick the frame by template instead.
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
            // When there are no mappings, the url stays null and the loader receives null.
            if (item.question_mapping != null && item.question_mapping.size() > 0) {
                url = item.question_mapping.get(0).combine_image_url;
            }else {
                url = null;
            }
        }
        layoutParams.width = width;
        layoutParams.height = height;
        GlideImageLoader.loadRoundedImage(picView, url);

        LikeButton likeButton = helper.getView(R.id.video_img_like);
        // The like state is set on every bind because view holders are recycled and would
        // otherwise keep the previous row's state.
        if (item.is_praise == 1) {
            likeButton.setLiked(true);
        }else {
            likeButton.setLiked(false);
        }
        if (listener != null) {
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The position is looked up at tap time rather than captured at bind time, so
                    // it still matches after rows are removed.
                    listener.onLike(item, findPosition(item));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    listener.onUnlike(item, findPosition(item));
                }
            });
        }
        // A count of zero or less hides the whole star row. The else branch sets it visible again
        // because recycled rows may have hidden it.
        if (item.praise_count < 1) {
            helper.getView(R.id.subscribe_item_view_star).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.subscribe_item_view_star).setVisibility(View.VISIBLE);
            helper.setText(R.id.subscribe_item_tv_all_star, NumberFormatUtil.format( item.praise_count)+" 人赞过");
        }
        if (item.comments == null || item.comments.size() == 0) {
            //无评论
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
        }else {
            //有评论
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
            //评论前先隐藏view
            helper.getView(R.id.subscribe_item_tv_comment_first).setVisibility(View.GONE);
            // Both lines are hidden first so that a recycled row that showed two comments does not
            // keep a stale second line when this item has only one.
            helper.getView(R.id.subscribe_item_tv_comment_second).setVisibility(View.GONE);
            TextView currentTv = helper.getView(R.id.subscribe_item_tv_comment_first);
            // Emoticon images are sized to the first comment line's text size in pixels so they
            // line up with the text.
            int  emotionSize = (int) currentTv.getTextSize();
            int totalRow = item.comments.size();
            // Only indexes 0 and 1 are displayed; any further comments are stepped over and
            // ignored.
            for (int i = 0;i < totalRow;i++) {
                if (i == 0) {
                    helper.setVisible(R.id.subscribe_item_tv_comment_first, true);
                    helper.setText(R.id.subscribe_item_tv_comment_first, buildComment(item.comments.get(i),emotionSize));
                }else if (i == 1) {
                    helper.setVisible(R.id.subscribe_item_tv_comment_second, true);
                    helper.setText(R.id.subscribe_item_tv_comment_second, buildComment(item.comments.get(i),emotionSize));
                }
            }
        }
    }

    /**
     * This does a linear scan by dynamic_id and returns the first match. When nothing matches it
     * returns 0, so the listener then receives the first row's index.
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
        builder.append(colorText(comment.user_name + "：", Color.parseColor("#bababa")));
        builder.append(applyEmotions(comment.content, emotionSize));
        return builder;
    }

    private static SpannableString colorText(String text, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString spanStr = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps the grey tint from spreading onto the content appended right
        // after it.
        spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 将输入框文字替换成表情显示
     */
    private static SpannableString applyEmotions(String string, int emotionSize) {
        // The pattern is non-greedy, so "[a][b]" yields two keys, "[a]" and "[b]", rather than
        // one. group() keeps the brackets, and the whole match is used as the map key.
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
            // Keys that have no mapped drawable name are left as plain text.
            if (TextUtils.isEmpty(resourceName)) {
                continue;
            }
            int resourceId = BaseApplication.getDrawableIdByName(resourceName);
            Drawable drawable = BaseApplication.get().getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, emotionSize, emotionSize);
            ImageSpan span = new ImageSpan(drawable);

            start = matcher.start();
            // end equals matcher.end(). For example, the key "[a]" found at index 3 spans
            // characters 3 to 6, and those three characters are drawn as one image.
            end = start + faceKey.length();
            spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * Removes every entry whose subscription_account_id equals subId. It uses the iterator so
     * entries can be removed during the walk, then refreshes the whole list because positions may
     * have shifted.
     */
    public void removeBySubscription(int subId) {
        Iterator<RspVideoPlay> iterator = getData().iterator();
        while (iterator.hasNext()) {
            RspVideoPlay info = iterator.next();
            if (info.subscription_account_id == subId) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新某视频的点赞状态和点赞次数
     */
    public void updatePraise(PraiseChangeEvent event) {
        // The loop stops at the first row with the event's dynamic_id. If no row matches, nothing
        // is changed or refreshed.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).dynamic_id == event.dynamicId) {
                getData().get(i).is_praise = event.isPraise;
                getData().get(i).praise_count = event.praiseCount;
                //通知的位置为数据下标加1
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * 更新某视频的收藏状态和收藏次数
     */
    public void updateFavorite(FavoriteEvent event) {
        // Only the model is updated and no notify is sent, so the row shows the new values the
        // next time it is bound.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).dynamic_id == event.dynamicId) {
                getData().get(i).is_favorite = event.isFavorite;
                getData().get(i).favorite_count = event.favoriteCount;
                break;
            }
        }
    }

    /**
     * The host implements this to act on like and unlike taps; the position it receives comes from
     * findPosition.
     */
    public interface FeedListener {
        void onLike(RspVideoPlay info, int position);

        void onUnlike(RspVideoPlay info, int position);
    }
}
