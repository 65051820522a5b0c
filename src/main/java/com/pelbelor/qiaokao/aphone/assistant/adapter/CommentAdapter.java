/*
 * Binds a comment thread for a RecyclerView from CommentEntity rows of three kinds chosen by
 * customType: top-level comments, replies, and a footer row that loads or folds more replies.
 * Comment rows build their body as one SpannableStringBuilder. It holds an optional reply prefix,
 * the content with bracketed emotion codes drawn as inline images, and a grey post time. The two
 * private helpers build those spans. Emotion images are sized from the content view's own text
 * size so they line up with the letters.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionManager;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentEntity, BaseViewHolder> {
    /**
     * Registers one layout per kind. convert branches on customType while the base class picks the
     * layout by item type, so the two must agree for the view ids looked up below to exist in the
     * inflated row.
     */
    public CommentAdapter(List<CommentEntity> data) {
        super(data);
        addItemType(1, R.layout.assistant_exam_video_play_comment_item_first);
        addItemType(2, R.layout.assistant_exam_video_play_comment_item_second);
        addItemType(3, R.layout.assistant_exam_video_play_comment_item_third);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
        if (item.customType == 1) {
            // getTextSize returns pixels, so each emotion image becomes a square as tall as the
            // text. For example, a 42 px text size gives 42 x 42 px images.
            int size = (int) ((TextView) helper.getView(R.id.first_tv_content)).getTextSize();
            helper.setText(R.id.first_tv_user, "@" + item.user_name);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(buildEmotionSpans(item.content, size));
            // Two leading spaces separate the time from the content, and one trailing space
            // follows it.
            String strTime = "  " + item.add_time_str + " ";
            builder.append(buildColoredSpan(strTime, Color.parseColor("#999999")));
            helper.setText(R.id.first_tv_content, builder);
            // An empty or null avatar URL shows the placeholder image. This also replaces an
            // avatar left in a recycled row.
            if (!TextUtils.isEmpty(item.avatar_url)) {
                GlideImageLoader.loadCircleImage(helper.getView(R.id.first_img_header), item.avatar_url);
            } else {
                helper.setImageResource(R.id.first_img_header, R.drawable.plat_header_holder);
            }

            // A pinned comment shows the top badge; both branches set the author badge, so a
            // recycled row does not keep a stale one.
            if (item.show_first == 1) {
                helper.setVisible(R.id.first_tv_top, true);
                helper.getView(R.id.first_tv_auth).setVisibility(item.is_author == 1 ? View.VISIBLE : View.GONE);
            } else {
                helper.getView(R.id.first_tv_top).setVisibility(View.GONE);
                if (item.is_author == 1) {
                    helper.getView(R.id.first_tv_auth).setVisibility(View.VISIBLE);
                } else{
                    helper.getView(R.id.first_tv_auth).setVisibility(View.GONE);
                }
            }

        } else if (item.customType == 2) {//二级评论

            int size = (int) ((TextView) helper.getView(R.id.second_tv_content)).getTextSize();
            helper.setText(R.id.second_tv_user, "@" + item.user_name);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The reply word and the target's name with a colon are prepended only when the reply
            // names a target user. Otherwise the row starts straight with the content.
            if (!TextUtils.isEmpty(item.to_user_name)) {
                builder.append(buildColoredSpan("回复", Color.parseColor("#f7f7f7")));
                builder.append(buildColoredSpan(item.to_user_name + ":", Color.parseColor("#999999")));
            }
            builder.append(buildEmotionSpans(item.content, size));
            String strTime = "  " + item.add_time_str + " ";
            builder.append(buildColoredSpan(strTime, Color.parseColor("#999999")));
            helper.setText(R.id.second_tv_content, builder);
            if (!TextUtils.isEmpty(item.avatar_url)) {
                GlideImageLoader.loadCircleImage(helper.getView(R.id.second_img_header), item.avatar_url);
            } else {
                helper.setImageResource(R.id.second_img_header, R.drawable.plat_header_holder);
            }

            // Both branches set the author badge, so a recycled reply row never keeps a badge from
            // an earlier binding.
            if (item.is_author == 1) {
                helper.getView(R.id.second_tv_auth).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.second_tv_auth).setVisibility(View.GONE);
            }

        }else if (item.customType == 3) {//展开更多

            View loadMoreView = helper.getView(R.id.view_load_more);
            View loadingView = helper.getView(R.id.view_load_loading);
            View retractView = helper.getView(R.id.view_load_retract);

            // Exactly one of the three footer views is shown per state: 6 shows the load-more
            // view, 5 the loading view and 4 the retract view. Any other value leaves the
            // visibilities as they were.
            if (item.moreType == 6) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                retractView.setVisibility(View.GONE);
            } else if (item.moreType == 5) {
                loadMoreView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                retractView.setVisibility(View.GONE);
            } else if (item.moreType == 4) {
                loadMoreView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                retractView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the whole string in one colour span. String.valueOf turns a null message into the text
     * "null" instead of failing.
     */
    private SpannableString buildColoredSpan(String msg, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(String.valueOf(msg));
        spannableString.setSpan(span, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildEmotionSpans(String msg, int size) {
        // The non-greedy match finds each bracketed code separately. For example,
        // "hi[smile]and[wave]" yields "[smile]" and "[wave]" rather than one match spanning both.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(msg);
        SpannableString ss = new SpannableString(msg);
        while (matcher.find()) {
            // The key keeps its brackets, so the emotion map is looked up with the bracketed form.
            String key = matcher.group();
            Map<String, String> maps = EmotionManager.getInstance().getEmotionMap();
            String value = maps.get(key);
            // Codes with no mapped name stay as plain text. Matched codes get an ImageSpan over
            // exactly the code's characters, so the string is unchanged but those characters are
            // drawn as the image.
            if (!TextUtils.isEmpty(value)) {
                int drawableId = BaseApplication.getDrawableIdByName(value);
                Drawable emotionDrawable = BaseApplication.get().getResources()
                        .getDrawable(drawableId);
                // Bounds must be set before building the ImageSpan, because a drawable's bounds
                // start empty and it would otherwise draw at no size.
                emotionDrawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(emotionDrawable);
                int start = matcher.start();
                ss.setSpan(imageSpan, start, start + key.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
