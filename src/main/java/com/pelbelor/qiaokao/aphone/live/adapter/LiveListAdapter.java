/*
 * Binds live-class cards: a title with a subject icon drawn as an inline span, a status badge, the
 * start time with the class number, a description, the teacher's avatar and name, a price label
 * and the follow state. Taps on the follow button, teacher name and avatar are registered as child
 * clicks for the adapter's owner to handle. updateAttention changes the follow state on every card
 * of one teacher and redraws the list. The layout comes from the constructor, so any layout that
 * contains these view ids can be bound.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.view.LiveSubjectIconSpan;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zhl.common.utils.DateTimeUtils;

public class LiveListAdapter extends BaseQuickAdapter<LiveListItemEntity, BaseViewHolder> {

    public LiveListAdapter(int layoutResId, @Nullable List<LiveListItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveListItemEntity item) {
        // Registered on every bind so that recycled rows keep forwarding taps on these three views
        // to the child-click listener.
        helper.addOnClickListener(R.id.tv_live_follow);
        helper.addOnClickListener(R.id.tv_teacher_name);
        helper.addOnClickListener(R.id.iv_teacher_head);
        TextView titleView = helper.getView(R.id.tv_live_title);
        // Two leading spaces leave room for the icon span, which covers the first space and keeps
        // the second as a gap. A missing title still gets the two spaces.
        String title = "  ";
        if (!TextUtils.isEmpty(item.title)){
            title = "  " + item.title;
        }
        // Stays 0 for any subject_id other than 1 to 9, which buildTitle treats as having no icon.
        int imageResource=0;
        switch (item.subject_id){
            case 1://数学
                imageResource=R.drawable.live_subject_math_icon;
                break;
            case 2://英语
                imageResource=R.drawable.live_subject_english_icon;
                break;
            case 3://语文
                imageResource=R.drawable.live_subject_chinese_icon;
                break;
            case 4://物理
                imageResource=R.drawable.live_subject_physics_icon;
                break;
            case 5://化学
                imageResource=R.drawable.live_subject_chemistry_icon;
                break;
            case 6://生物
                imageResource=R.drawable.live_subject_biology_icon;
                break;
            case 7://政治
                imageResource=R.drawable.live_subject_politics_icon;
                break;
            case 8://地理
                imageResource=R.drawable.live_subject_geography_icon;
                break;
            case 9://历史
                imageResource=R.drawable.live_subject_history_icon;
                break;
        }
        titleView.setText(buildTitle(mContext,title,imageResource));
        TextView tv_live_status = helper.getView(R.id.tv_live_status);
        // Reset before the switch because rows are recycled; only statuses 1 and 3 show a badge.
        tv_live_status.setVisibility(View.INVISIBLE);
        switch (item.live_status){
            case 1: //进行中
                tv_live_status.setVisibility(View.VISIBLE);
                tv_live_status.setBackgroundResource(R.drawable.live_playing_icon);
                tv_live_status.setText("进行中");
                break;
            case 3://已结束
                tv_live_status.setVisibility(View.VISIBLE);
                tv_live_status.setBackgroundResource(R.drawable.live_over_icon);
                tv_live_status.setText("回放");
                break;
        }
        TextView timeView = helper.getView(R.id.tv_live_time_number);
        String time = DateTimeUtils.format(item.start_time,"M月dd日HH:mm上课");
        // For live_no 1024 this gives two spaces, the course-number label, a colon and 1024,
        // appended right after the formatted start time.
        String liveStr = "  直播课程号"+":"+item.live_no;
        timeView.setText(time.concat(liveStr));
        TextView introduceView = helper.getView(R.id.tv_live_introduce);
        introduceView.setText(item.profile);
        CircleImageView circleImageView = helper.getView(R.id.iv_teacher_head);
        //图片
        GlideImageLoader.loadImage(circleImageView,item.teacher_avatar_url);
        TextView teacherNameView = helper.getView(R.id.tv_teacher_name);
        teacherNameView.setText(item.teacher_name+"老师");
        TextView tv_is_free = helper.getView(R.id.tv_is_free);
        // Only free values 0 and 1 set a label.
        if (item.free == 0){
            tv_is_free.setText("免费课程");
        }
        if (item.free == 1){
            tv_is_free.setText("付费课程");
        }
        TextView followView = helper.getView(R.id.tv_live_follow);
        if (item.if_attention == 0){
            followView.setText("关注");
        }
        if (item.if_attention == 1){
            followView.setText("已关注");
        }
    }

    //头部：加载科目图标
    private SpannableStringBuilder buildTitle(Context context, String title, int resourceId) {
        SpannableStringBuilder stringBuilder;
        // With an icon, the span covers index 0 to 1, the first of the two leading spaces. Without
        // one, the title is trimmed, so "  " becomes empty and "  Algebra" becomes "Algebra".
        if (resourceId!=0){
            stringBuilder = new SpannableStringBuilder(title);
            // The drawable is loaded only to check that the resource resolves, and the span itself
            // is built from the resource id. If the drawable is null, the title keeps its leading
            // spaces and shows no icon.
            Drawable drawable = ContextCompat.getDrawable(context, resourceId);
            if (drawable != null) {
                LiveSubjectIconSpan mImageSpan = new LiveSubjectIconSpan(context,resourceId);
                stringBuilder.setSpan(mImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else {
            stringBuilder = new SpannableStringBuilder(title.trim());
        }
        return stringBuilder;
    }

    /**
     * Every card from that teacher is updated together.
     */
    public void updateAttention(int if_attention, int teacherUid) {
        // Matches by teacher_uid across the whole data list. notifyDataSetChanged then rebinds
        // every row, so each follow button rereads if_attention.
        for (LiveListItemEntity item : getData()) {
            if (item.teacher_uid == teacherUid) {
                item.if_attention = if_attention;
            }
        }
        notifyDataSetChanged();
    }
}
