/*
 * Lists data packs with name, grade and term, video count, size and cover, and lets the user pick
 * rows with check boxes in edit mode. The selection is held in selectedEntities rather than in the
 * rows, so convert restores each recycled check box from it and onItemChecked updates it, and then
 * the listener is told the new count. setEditMode, selectAll and deselectAll reset the selection
 * and redraw the list, and deleteSelected removes the picked items from the data.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;
import com.pelbelor.qiaokao.aphone.common.helper.GradeTermFormatter;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class DataSelectAdapter extends BaseQuickAdapter<DataEntity, BaseViewHolder> {

    /**
     * Set through setEditMode, which also empties the selection; it only decides whether the check
     * boxes are visible.
     */
    private boolean editMode;


    /**
     * contains and remove match entries with DataEntity.equals. getSelectedEntities returns this
     * list itself, so callers share it.
     */
    private List<DataEntity> selectedEntities = new ArrayList<>();

    /**
     * Receives the selection size after each check change, after selectAll and after deselectAll.
     */
    private CheckChangeListener checkChangeListener;

    public interface CheckChangeListener {
        void checkChange(int selectedCount);
    }

    public DataSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DataEntity item) {
        helper.setText(R.id.data_tv_name, item.name);
        helper.setText(R.id.data_tv_grade, GradeTermFormatter.formatGrade(item.grade) + GradeTermFormatter.formatTerm(item.term));
        // For example, a video_count of 12 gives "12个视频".
        helper.setText(R.id.data_tv_video_count, item.video_count + "个视频");
        helper.setText(R.id.data_tv_size, FileCleaner.formatFileSize(item.video_size));
        CheckBox checkBox = helper.getView(R.id.data_check_box);
        if (editMode) {
            if (checkBox.getVisibility() != View.VISIBLE) {
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (checkBox.getVisibility() != View.GONE) {
                checkBox.setVisibility(View.GONE);
            }
        }
        // The recycled box's old listener is dropped before its check state is restored, so it
        // does not fire for its previous item.
        checkBox.setOnCheckedChangeListener(null);
        if (selectedEntities.contains(item)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The lambda captures the item this row now shows, so a recycled box reports against the
        // right entity.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, buttonView, isChecked));
        GlideImageLoader.loadCoverImage(helper.getView(R.id.data_img), item.cover_img_url);

    }


    private void onItemChecked(DataEntity entity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps a repeated check event from adding the same entity twice.
            if (!selectedEntities.contains(entity)) {
                selectedEntities.add(entity);
            }
        } else {
            selectedEntities.remove(entity);
        }
        notifySelectionChanged();

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike deselectAll, this neither redraws nor notifies, so the visible check boxes and the
     * listener's count stay as they were until the next bind or notification.
     */
    public void clearSelection() {
        selectedEntities.clear();
    }

    /**
     * The redraw shows every bound check box as checked, and then the full data size is reported
     * as the count.
     */
    public void selectAll() {
        selectedEntities.clear();
        selectedEntities.addAll(getData());
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void deselectAll() {
        selectedEntities.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }


    private void notifySelectionChanged() {
        if (checkChangeListener != null) {
            checkChangeListener.checkChange(selectedEntities.size());
        }
    }

    /**
     * Each selected entity is removed from the backing list by equals before the redraw. The
     * listener is told only when the list ends up empty, with a count of 0; in other cases the
     * caller's count is not updated here.
     */
    public void deleteSelected() {
        for (DataEntity entity : selectedEntities) {
            getData().remove(entity);
        }
        selectedEntities.clear();
        notifyDataSetChanged();
        if (getData().size() == 0) {
            notifySelectionChanged();
        }
    }


    public List<DataEntity> getSelectedEntities() {
        return selectedEntities;
    }
}
