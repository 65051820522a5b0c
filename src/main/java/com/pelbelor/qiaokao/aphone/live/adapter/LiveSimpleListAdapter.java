/*
 * Binds a simpler live-class card in which the subject icon sits in its own ImageView instead of
 * inside the title text. It fills the same fields as the main list card: status badge, start time
 * with class number, description, teacher avatar and name, price label and follow state. Taps on
 * the follow button, teacher name and avatar are forwarded as child clicks. updateAttention sets
 * the follow flag on every card of one teacher and redraws the list.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zhl.common.utils.DateTimeUtils;

public class LiveSimpleListAdapter extends BaseQuickAdapter<LiveListItemEntity, BaseViewHolder> {
    public LiveSimpleListAdapter(int layoutResId, @Nullable List<LiveListItemEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, LiveListItemEntity item) {
        // Registered on every bind so that recycled rows keep forwarding these taps to the
        // child-click listener.
        helper.addOnClickListener(R.id.tv_live_follow);
        helper.addOnClickListener(R.id.tv_teacher_name);
        helper.addOnClickListener(R.id.iv_teacher_head);
        ImageView iv_live_logo = helper.getView(R.id.iv_live_logo);
        // A subject_id outside 1 to 9 leaves the ImageView untouched for this bind.
        switch (item.subject_id){
            case 1://数学
                iv_live_logo.setImageResource(R.drawable.live_subject_math_icon);
                break;
            case 2://英语
                iv_live_logo.setImageResource(R.drawable.live_subject_english_icon);
                break;
            case 3://语文
                iv_live_logo.setImageResource(R.drawable.live_subject_chinese_icon);
                break;
            case 4://物理
                iv_live_logo.setImageResource(R.drawable.live_subject_physics_icon);
                break;
            case 5://化学
                iv_live_logo.setImageResource(R.drawable.live_subject_chemistry_icon);
                break;
            case 6://生物
                iv_live_logo.setImageResource(R.drawable.live_subject_biology_icon);
                break;
            case 7://政治
                iv_live_logo.setImageResource(R.drawable.live_subject_politics_icon);
                break;
            case 8://地理
                iv_live_logo.setImageResource(R.drawable.live_subject_geography_icon);
                break;
            case 9://历史
                iv_live_logo.setImageResource(R.drawable.live_subject_history_icon);
                break;
        }
        TextView titleView = helper.getView(R.id.tv_live_title);
        // An empty title leaves the view's current text in place instead of clearing it.
        if (!TextUtils.isEmpty(item.title)){
            titleView.setText(item.title);
        }
        TextView tv_live_status = helper.getView(R.id.tv_live_status);
        // Hidden first so that only statuses 1 and 3 show a badge; here status 3 reads 已结束, while
        // the main list shows 回放.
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
                tv_live_status.setText("已结束");
                break;
        }
        TextView timeView = helper.getView(R.id.tv_live_time_number);
        String time = DateTimeUtils.format(item.start_time,"M月dd日HH:mm上课");
        // There is no colon between the label and the number here, so for live_no 1024 the label
        // is followed directly by 1024.
        String liveStr = "  直播课程号"+item.live_no;
        timeView.setText(time.concat(liveStr));
        TextView introduceView = helper.getView(R.id.tv_live_introduce);
        introduceView.setText(item.profile);
        CircleImageView circleImageView = helper.getView(R.id.iv_teacher_head);
        //图片
        GlideImageLoader.loadImage(circleImageView,item.teacher_avatar_url);
        TextView teacherNameView = helper.getView(R.id.tv_teacher_name);
        teacherNameView.setText(item.teacher_name+"老师");
        TextView tv_is_free = helper.getView(R.id.tv_is_free);
        // Only free values 0 and 1 set a label; any other value leaves the text unchanged.
        if (item.free == 0){
            tv_is_free.setText("免费课程");
        }else if (item.free == 1){
            tv_is_free.setText("付费课程");
        }
        TextView followView = helper.getView(R.id.tv_live_follow);
        if (item.if_attention == 0){
            followView.setText("关注");
        }else if (item.if_attention == 1){
            followView.setText("已关注");
        }
    }

    /**
     * Every card from that teacher is updated together.
     */
    public void updateAttention(int if_attention, int teacherUid) {
        // Matches by teacher_uid across the whole data list, and the redraw rebinds every row so
        // each follow button rereads if_attention.
        for (LiveListItemEntity item : getData()) {
            if (item.teacher_uid == teacherUid) {
                item.if_attention = if_attention;
            }
        }
        this.notifyDataSetChanged();
    }
}
