/*
 * Lists resource modules, each shown as a page label above a FlexboxLayout of question cells
 * inflated from me_video_cache_subject, and lets the user toggle questions by their ques_guid. The
 * selection is kept in selectedIds across rebinds, while downloadedIds from the caller marks cells
 * as downloaded and makes them ignore taps. Building a cell also writes a display title into the
 * question from prefix, page label and order, so setPrefix has to run before binding. Each toggle
 * reports the new selection count to the listener.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;

public class ResourceModuleAdapter extends BaseQuickAdapter<RspExamContent.ResourceModule, BaseViewHolder> {


    private Context context;
    private String prefix;
    /**
     * Ids rather than views are stored, so a recycled row works out its indicator state again in
     * addQuestionView.
     */
    private ArrayList<String> selectedIds;
    /**
     * The caller's list is stored as given, so later changes to it appear on the next bind.
     */
    private ArrayList<String> downloadedIds;
    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }


    public ResourceModuleAdapter(Context context, int layoutResId, ArrayList<String> downloadedIds) {
        super(layoutResId);
        this.context = context;
        this.downloadedIds = downloadedIds;
        this.selectedIds = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamContent.ResourceModule item) {
        String moduleName = item.module_name;
        helper.setText(R.id.tv_teaching_assistant_page_num, moduleName);
        FlexboxLayout questionsContainer = helper.getView(R.id.flex_box_layout);
        // Rows are recycled, so without this each rebind would add the module's questions again.
        questionsContainer.removeAllViews();
        // The module name is already the page label, e.g. "第3页".
        for (RspExamContent.ResourceModuleQues ques : item.res_module_ques) {
            addQuestionView(helper, questionsContainer, ques, moduleName);
        }
    }


    private void addQuestionView(BaseViewHolder helper, FlexboxLayout layout, RspExamContent.ResourceModuleQues questionInfo, String pageLabel) {
        // With no parent given, the cell's root layout params from XML are not applied, and the
        // FlexboxLayout gives it default params on addView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.me_video_cache_subject, null, false);
        TextView tv_num = itemView.findViewById(R.id.tv_num);
        ImageView img_selected = itemView.findViewById(R.id.img_video_selected);
        ImageView img_downloaded = itemView.findViewById(R.id.img_video_download);

        tv_num.setText(String.valueOf(questionInfo.ques_order));
        // For example, page label "第3页" and order 5 give prefix followed by "第3页第5题".
        questionInfo.title = prefix + pageLabel + "第" + questionInfo.ques_order + "题";

        if (selectedIds.contains(questionInfo.ques_guid)) {
            img_selected.setVisibility(View.VISIBLE);
        } else {
            img_selected.setVisibility(View.INVISIBLE);
        }
        if (downloadedIds.contains(questionInfo.ques_guid)) {
            img_downloaded.setVisibility(View.VISIBLE);
        } else {
            img_downloaded.setVisibility(View.INVISIBLE);
        }

        // The lambda captures this cell's question and indicator, so a toggle updates them
        // directly without a rebind.
        itemView.setOnClickListener(v -> toggleQuestion(questionInfo, img_selected, v));
        layout.addView(itemView);
    }


    private void toggleQuestion(RspExamContent.ResourceModuleQues ques, ImageView selectedIndicator, View clickView) {
        // A downloaded question cannot be selected; a tap on it does nothing and reports no
        // change.
        if (downloadedIds.contains(ques.ques_guid)) {
            return;
        }
        // The current state is read from the indicator's visibility; addQuestionView and this
        // method keep it in step with selectedIds.
        if (selectedIndicator.getVisibility() == View.VISIBLE) {
            selectedIndicator.setVisibility(View.INVISIBLE);
            selectedIds.remove(ques.ques_guid);

        } else {
            selectedIndicator.setVisibility(View.VISIBLE);
            selectedIds.add(ques.ques_guid);
        }
        notifySelectionChanged();
    }


    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedIds.size());
        }
    }

    /**
     * Returns the list itself, so callers see later toggles too.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }
}
