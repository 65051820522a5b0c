/*
 * Binds exam video list rows: the title, the teacher, a formatted duration and a cover image
 * loaded with Glide into the row's ImageView.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.yhqk.aphone.R;

public class ExamListAdapter extends BaseQuickAdapter<RspExamListItem, BaseViewHolder> {
    public ExamListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamListItem item) {
        helper.setText(R.id.exam_list_item_tv_title, item.ques_name);
        helper.setText(R.id.exam_list_item_tv_teacher, "主讲老师：" + item.teacher_name);
        helper.setText(R.id.exam_list_item_tv_time, "时长 " + formatDuration(item.video_duration));
        ImageView iv = helper.getView(R.id.exam_list_item_iv);
        Glide.with(iv)
                .load(item.cover_img_url)
                .into(iv);
    }

    /**
     * Turns seconds into mm:ss, or hh:mm:ss above one hour. For example, 3725 gives "01:02:05" and
     * 75 gives "01:15", while exactly 3600 stays in the short form as "60:00".
     */
    private String formatDuration(int second) {
        if (second > 3600){
           return  appendZero(second / 3600) + ":" + appendZero(second % 3600 / 60) +":" + appendZero(second %60);
        }else {
            return  appendZero(second / 60) +":" + appendZero(second % 60);
        }
    }

    /**
     * Pads only 0 to 9 with a leading zero; larger and negative numbers are returned as they are.
     * For example, 7 gives "07" and 125 gives "125".
     */
    private String appendZero(int number){
        if (number >= 0 && number <= 9) {
            return "0" + number;
        } else {
            return number + "";
        }
    }
}
