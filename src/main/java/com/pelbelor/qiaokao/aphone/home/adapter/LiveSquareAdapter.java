/*
 * List adapter for live sessions. Each row shows a title, a status label, a follow label, a cover,
 * a teacher avatar, a viewer count and a time range built from second timestamps, and taps on the
 * follow area go to the adapter's item child click listener. toggleFollow flips the follow flag in
 * the data and either restyles a given TextView or rebinds the row. findPositionById maps a
 * session id back to its row.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class LiveSquareAdapter extends BaseQuickAdapter<RspLiveSquareEntity, BaseViewHolder> {

    public LiveSquareAdapter(int layoutResId, @Nullable List<RspLiveSquareEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspLiveSquareEntity item) {
        helper.setText(R.id.tv_live_name, item.title);
        //直播状态
        TextView tvState = helper.getView(R.id.tv_live_state);
        // Resets to visible first, because a recycled row may have been hidden by an item with an
        // unknown status.
        if (tvState.getVisibility() != View.VISIBLE) tvState.setVisibility(View.VISIBLE);
        if (item.live_status == 1) {
            tvState.setBackgroundResource(R.drawable.shape_live_living);
            tvState.setText("直播中");
        } else if (item.live_status == 2) {
            tvState.setBackgroundResource(R.drawable.shape_live_follow);
            tvState.setText("即将开始");
        } else if (item.live_status == 3) {
            tvState.setBackgroundResource(R.drawable.shape_live_follow);
            tvState.setText("已结束");
        } else {
            //隐藏这个TextView
            tvState.setVisibility(View.GONE);
        }
        //关注状态
        TextView tvFollow = helper.getView(R.id.tv_live_follow);
        setFollowState(item, tvFollow);
        //直播大图
        RoundedImageView imgDesc = helper.getView(R.id.img_live_desc);
        GlideImageLoader.loadRoundedImage(imgDesc, item.cover_img_url);
        //直播人数
        if (item.live_status == 2) {
            // Upcoming sessions (status 2) hide the viewer count; all other statuses show it.
            helper.setVisible(R.id.tv_live_person_count, false); //即将开始 隐藏
        } else {
            //显示
            helper.setVisible(R.id.tv_live_person_count, true);
            helper.setText(R.id.tv_live_person_count, String.valueOf(item.live_watch_count));
        }

        //老师头像
        CircleImageView imgLiveTeacher = helper.getView(R.id.img_live_teacher);
        GlideImageLoader.loadCircleImage(imgLiveTeacher, item.teacher_avatar_url);
        //直播时间段
        helper.setText(R.id.tv_live_date, formatLiveTime(item.start_time * 1000L, item.end_time * 1000L));
        //关注点击
        helper.addOnClickListener(R.id.ll_live_follow_click);

    }

    private void setFollowState(RspLiveSquareEntity item, TextView tvFollow) {
        if (item.if_attention == 1) {
            tvFollow.setBackgroundResource(R.drawable.shape_live_follow);
            tvFollow.setText("已关注");
        } else {
            tvFollow.setBackgroundResource(R.drawable.shape_live_living);
            tvFollow.setText("关注");
        }
    }

    /**
     * Takes milliseconds; convert gets them by multiplying the second timestamps by 1000L, which
     * does the math in long so large values don't overflow int.
     */
    private String formatLiveTime(long startMillis, long endMillis) {
        // Formats month, day, start time and end time in the device's default time zone. For
        // example, a start of June 3, 9:05 and an end of 10:30 give 6月3日 09:05-10:30. Only the
        // start's date is shown, so an end on a later day shows just its time.
        StringBuffer stringBuffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        // Calendar.MONTH counts from 0, so 1 is added.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        stringBuffer.append(month);
        stringBuffer.append("月");
        stringBuffer.append(dayOfMonth);
        stringBuffer.append("日");
        stringBuffer.append(" ");
        // Pads single-digit hours and minutes with a leading 0.
        if (hour < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(hour);

        stringBuffer.append(":");
        if (minute < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(minute);
        stringBuffer.append("-");

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endMillis);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCalendar.get(Calendar.MINUTE);
        if (endHour < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(endHour);

        stringBuffer.append(":");
        if (endMinute < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(endMinute);
        return stringBuffer.toString();
    }

    public void toggleFollow(int position, TextView view) {
        RspLiveSquareEntity item = getItem(position);
        // Only 1 and 0 are swapped; any other value stays, and the label then shows 关注.
        if (item.if_attention == 1) {
            item.if_attention = 0;
        } else if (item.if_attention == 0) {
            item.if_attention = 1;
        }
        // With a view, only its label and background change and the row's images are not rebound;
        // without one, the whole row rebinds.
        if (null != view) {
            setFollowState(item, view);
        } else {
            notifyItemChanged(position);
        }


    }

    public int findPositionById(int id) {
        List<RspLiveSquareEntity> list = getData();
        for (int i = 0; i < list.size(); i++) {
            RspLiveSquareEntity item = list.get(i);
            // Returns the first match; -1 means the id is not in the current data.
            if (item.id == id) return i;
        }
        return -1;
    }
}
