/*
 * Binds exam cards with a cover, a name and a tag view, and colours the name of the one card
 * marked as selected. Selection is compared by learning_res_id, so a different object with the
 * same id still counts as selected.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.yhqk.aphone.R;

public class ExaminationAdapter extends BaseQuickAdapter<RspExamination, BaseViewHolder> {
    private RspExamination selected;

    public ExaminationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamination item) {
        // Type 2 shows the fixed add image instead of loading a cover from a URL.
        if (item.type == 2) {
            helper.setImageResource(R.id.iv_teaching_assistant_examination, R.drawable.teacher_assistant_examination_add);
        } else {
            GlideImageLoader.loadImage(helper.getView(R.id.iv_teaching_assistant_examination), item.cover_img_url);
        }
        helper.setText(R.id.tv_teaching_assistant_examination_desc, item.name);
        if (this.selected != null && this.selected.learning_res_id == item.learning_res_id) {
            helper.setTextColor(R.id.tv_teaching_assistant_examination_desc,App.getContext().getResources().getColor(R.color.textColorPrimaryBlue));
        } else {
            helper.setTextColor(R.id.tv_teaching_assistant_examination_desc,App.getContext().getResources().getColor(R.color.textColorSecondary));
        }

        TextView tvType = helper.getView(R.id.tv_type);
        // The tag view shows only when enable_listen is 1; any other value hides it.
        if (item.enable_listen == 1) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
    }

    public RspExamination getSelected() {
        return selected;
    }

    /**
     * Only stores the choice. Rows are recoloured the next time they are bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(RspExamination selected) {
        this.selected = selected;
    }
}
