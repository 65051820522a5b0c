/*
 * Binds one row per page of an exam resource, showing the page number and a wrapping set of round
 * buttons, one per question on that page. Tapping a button opens VideoPlayActivity with that
 * question's guid. While building the buttons it also writes each question's title using the
 * prefix from setTitlePrefix. That prefix therefore has to be set before the rows are bound.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.utils.DensityUtils;

public class ExamPageAdapter extends BaseQuickAdapter<RspExamContent.ResourceModule, BaseViewHolder> {

    private Context context;
    private String titlePrefix;

    public ExamPageAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamContent.ResourceModule item) {
        String pageNum = "";
        if (!TextUtils.isEmpty(item.module_name)) {
            //取"第"之后、末尾字之前的页码
            int start = item.module_name.indexOf("第");
            pageNum = item.module_name.substring(start + 1, item.module_name.length() - 1);
        }
        helper.setText(R.id.tv_teaching_assistant_page_num, pageNum);
        FlexboxLayout flexBoxLayout = helper.getView(R.id.flex_box_layout);
        // Buttons are rebuilt on each bind. Removing the old ones first keeps a recycled row from
        // also showing another page's questions.
        flexBoxLayout.removeAllViews();
        for (RspExamContent.ResourceModuleQues moduleQues : item.res_module_ques) {
            addQuesButton(helper, flexBoxLayout, moduleQues, "第" + pageNum + "页");
        }
    }

    private void addQuesButton(BaseViewHolder helper, FlexboxLayout flexBoxLayout, RspExamContent.ResourceModuleQues moduleQues, String pageLabel) {
        TextView button = new TextView(context);
        // Each button is a 25 dp square with a 28 dp left gap, converted to pixels through
        // DensityUtils.
        int size = DensityUtils.dip2px(context, 25);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(size, size);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 28);
        button.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle);
        button.setLayoutParams(layoutParams);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(BaseApplication.get().getResources().getColorStateList(R.color.subject_item_text));
        button.setText(String.valueOf(moduleQues.ques_order));
        // The title is written onto the question model itself as prefix, page label and question
        // order. For example, prefix P on page 12, question 3, gives "P第12页第3题".
        moduleQues.title = titlePrefix + pageLabel + "第" + moduleQues.ques_order + "题";
        button.setOnClickListener(view -> playVideo(moduleQues, view));
        flexBoxLayout.addView(button);
    }

    private void playVideo(RspExamContent.ResourceModuleQues moduleQues, View view) {
        VideoPlayActivity.start(context, moduleQues.ques_guid);
    }

    /**
     * Read only while rows are bound, so changing it does not update rows already on screen.
     */
    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
    }
}
