/*
 * Binds a two-level subject list. First-level rows show a section name with an expand icon.
 * Second-level rows show an optional part heading and a wrapping set of numbered question buttons.
 * The buttons are inflated on every bind from GuidItem data and coloured by whether their
 * ques_guid matches the selected guid. Taps go to the registered SubjectItemClickListener. To move
 * the highlight, callers set the selected guid and then rebind.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectSecondItem;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class SubjectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    private SubjectItemClickListener listener;
    private String selectedQuesGuid;

    /**
     * Every item must be a SubjectFirstItem of TYPE_FIRST or a SubjectSecondItem of TYPE_SECOND,
     * because convert casts by view type without checking.
     */
    public SubjectAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_FIRST, R.layout.assistant_subject_first);
        addItemType(TYPE_SECOND, R.layout.assistant_subject_second);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_FIRST:
                SubjectFirstItem subjectFirstEntity = (SubjectFirstItem) item;
                helper.setText(R.id.subject_first_tv_content, subjectFirstEntity.name);
                // Only the first row in the data hides its top connector line. indexOf scans the
                // list and compares with equals, so each bind of a first-level row costs a pass
                // over the data.
                if (getData().indexOf(item) == 0) {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.VISIBLE);
                }
                helper.setImageResource(R.id.subject_first_img_function, subjectFirstEntity.isExpanded() ? R.drawable.assistant_subject_first_close : R.drawable.assistant_subject_first_more);
                break;
            case TYPE_SECOND:
                SubjectSecondItem subjectSecondEntity = (SubjectSecondItem) item;
                // A part_id of 0 means the row has no part heading, so the heading is hidden and
                // its text is left unset.
                if (subjectSecondEntity.part_id == 0) {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.VISIBLE);
                    helper.setText(R.id.subject_second_tv_content, subjectSecondEntity.part_name);
                }

                FlexboxLayout flexBoxLayout = helper.getView(R.id.flex_box_layout);
                // Clearing first stops buttons from a recycled row from piling up with the new
                // ones.
                flexBoxLayout.removeAllViews();
                for (GuidItem guidItem : subjectSecondEntity.guid_list) {
                    addGuidView(flexBoxLayout, guidItem);
                }
                break;
            default:
                break;
        }
    }
    private void addGuidView(FlexboxLayout flexboxLayout, GuidItem item) {
        // Inflated with no parent, so the layout attributes on the item's root are not applied;
        // FlexboxLayout gives the view default params when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.assistant_subject_second_item, null, false);
        TextView tvNum = view.findViewById(R.id.tv_num);
        ImageView vipIcon = view.findViewById(R.id.img_video_vip);

        // equals is called on the item's guid, so a null selectedQuesGuid leaves every button
        // unselected.
        if (item.ques_guid.equals(selectedQuesGuid)) {
            tvNum.setTextColor(Color.WHITE);
            tvNum.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle_selected);
        } else {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
            tvNum.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle);
        }
        // A payment of 1 shows the VIP badge; any other value hides it.
        if (item.payment == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        tvNum.setText(String.valueOf(item.ques_order));
        view.setOnClickListener((v) -> {
            onGuidClick(item, v);
        });
        flexboxLayout.addView(view);
    }

    private void onGuidClick(GuidItem guidItem, View view) {
        // With no listener registered, taps do nothing.
        if (listener != null) {
            listener.onItemChildClick(guidItem);
        }
    }

    public void setListener(SubjectItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw. Notify the adapter afterwards so addGuidView recolours the buttons.
     */
    public void setSelectedQuesGuid(String selectedQuesGuid) {
        this.selectedQuesGuid = selectedQuesGuid;
    }

    public String getSelectedQuesGuid() {
        return selectedQuesGuid;
    }

    public interface SubjectItemClickListener {
        void onItemChildClick(GuidItem guidItem);
    }
}
