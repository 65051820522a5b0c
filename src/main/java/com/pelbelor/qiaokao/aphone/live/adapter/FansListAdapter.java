/*
 * Binds each fan's avatar and real name into a dialog_fans_item row, and hides the divider on any
 * row whose student matches the last item of the list.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.live.entity.StudentInfoListBean;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FansListAdapter extends BaseQuickAdapter<StudentInfoListBean, BaseViewHolder> {


    public FansListAdapter(@Nullable List<StudentInfoListBean> data) {
        super(R.layout.dialog_fans_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfoListBean item) {
        CircleImageView avatarView = helper.getView(R.id.iv_header);
        TextView nameView = helper.getView(R.id.tv_name);
        View viewLine = helper.getView(R.id.view_line);
        // A row counts as last when its student_id equals that of the final item in mData. The
        // else branch restores the divider because rows are recycled.
        if (mData.get(mData.size() - 1).student_id == item.student_id){
            viewLine.setVisibility(View.INVISIBLE);
        }else {
            viewLine.setVisibility(View.VISIBLE);
        }
        GlideImageLoader.loadImage(avatarView, item.avatar_url);
        nameView.setText(item.real_name);
    }
}
