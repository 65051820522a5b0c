/*
 * Lists cached videos with title, teacher, duration, size, thumbnail and download progress, plus
 * an edit mode that shows a checkbox on each row. The selection lives in selectedItems. Checkbox
 * changes, selectAll and clearSelection update it and report its size to a VideoCheckListener.
 * deleteSelected removes the selected entities from the data. getAllGuids and
 * findFirstUnfinishedPosition let callers read every guid and find the first row whose state is
 * not 2.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 描述：
 * <p>
 * 视频缓存基础adapter
 */
public class VideoDownAdapter extends BaseQuickAdapter<RspVideoDownEntity, BaseViewHolder> {

    private boolean editMode; // 是否为编辑模式
    private VideoCheckListener listener;

    /**
     * Holds entity references matched by equals; setEditMode, resetSelection, selectAll and
     * clearSelection all empty it first.
     */
    private List<RspVideoDownEntity> selectedItems = new ArrayList<>(); // 选中的item

    public VideoDownAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspVideoDownEntity item) {
        StringBuilder title = new StringBuilder();

        // The title is the module name, or the catalog name when the module name is empty, then
        // the part name, each followed by a space, and last the question name. For example, module
        // "A", an empty part and question "Q" give "A Q".
        if (!TextUtils.isEmpty(item.module_name)) {
            title.append(item.module_name).append(" ");
        } else if (!TextUtils.isEmpty(item.catalog_name)) {
            title.append(item.catalog_name).append(" ");
        }

        if (!TextUtils.isEmpty(item.part_name)) {
            title.append(item.part_name).append(" ");
        }

        title.append(item.question_name);

        helper.setText(R.id.video_tv_title, title.toString());  // 标题
        helper.setText(R.id.video_tv_teacher, "主讲老师：" + item.teacher_name);
        helper.setText(R.id.video_tv_duration, "时长 " + formatDuration(item.duration));
        helper.setText(R.id.video_tv_size, FileCleaner.formatFileSize(item.video_size));
        ProgressBar progressBar = helper.getView(R.id.video_progressBar);
        CheckBox checkBox = helper.getView(R.id.video_check_box);

        if (editMode) {  // 编辑模式
            if (checkBox.getVisibility() != View.VISIBLE) {
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (checkBox.getVisibility() != View.GONE) {
                checkBox.setVisibility(View.GONE);
            }
        }

        // Checked state comes from selectedItems, which relies on the entity's equals for contains
        // and remove. The recycled box's old listener is dropped first, so restoring its state
        // does not fire the previous item's callback.
        checkBox.setOnCheckedChangeListener(null);
        if (selectedItems.contains(item)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckChanged(item, buttonView, isChecked));

        int imageWidth;
        int imageHeight;
        // Template 2 gets a 54×38 dp thumbnail and any other template gets 54×68 dp, both
        // converted to pixels with the application context.
        if (item.template == 2) {
            imageWidth = DensityUtils.dip2px(BaseApplication.get(), 54);
            imageHeight = DensityUtils.dip2px(BaseApplication.get(), 38);
        } else {
            imageWidth = DensityUtils.dip2px(BaseApplication.get(), 54);
            imageHeight = DensityUtils.dip2px(BaseApplication.get(), 68);
        }

        ImageView imageView = helper.getView(R.id.video_img);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);
        Glide.with(imageView).load(item.content_combine_image_url)
                .centerCrop()
                .placeholder(R.drawable.assistant_list_item_img_holder)
                .error(R.drawable.assistant_list_item_img_holder)
                .into(imageView);

        View videoProgress = helper.getView(R.id.video_view_progress);
        View duration = helper.getView(R.id.video_tv_duration);
        // State 0 shows the progress bar at 0% and hides the duration; any other state hides the
        // bar and shows the duration, with progress set to 100%.
        if (item.state == 0) {
            videoProgress.setVisibility(View.VISIBLE);
            duration.setVisibility(View.GONE);
            progressBar.setProgress(0);
            helper.setText(R.id.video_tv_progress, "0%");
        } else {
            videoProgress.setVisibility(View.GONE);
            duration.setVisibility(View.VISIBLE);
            progressBar.setProgress(100);
            helper.setText(R.id.video_tv_progress, "100%");
        }
    }

    private void onItemCheckChanged(RspVideoDownEntity item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps the list free of duplicates if the same item reports
            // checked twice.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        notifySelectionChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Switching mode in either direction drops the selection without calling the listener.
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // Unlike clearSelection, this neither refreshes rows nor notifies the listener, so visible
        // checkboxes keep their state until they are next bound.
        this.selectedItems.clear();
    }

    public void selectAll() {
        selectedItems.clear();
        // Takes every current data item, so the listener then receives the full data size.
        selectedItems.addAll(getData());
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void setCheckListener(VideoCheckListener listener) {
        this.listener = listener;
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.checkChange(selectedItems.size());
        }
    }

    public void deleteSelected() {
        // Items leave the data by equals; selectedItems is not changed inside the loop and is only
        // cleared afterwards.
        for (RspVideoDownEntity item : selectedItems) {
            getData().remove(item);
        }
        selectedItems.clear();
        notifyDataSetChanged();
        // The listener is called here only when no data is left, and then it reports a count of 0.
        if (getData().size() == 0) {
            notifySelectionChanged();
        }
    }

    /**
     * Returns the live list, so later selection changes show through it.
     */
    public List<RspVideoDownEntity> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The guids of every item in the list.
     */
    public ArrayList<String> getAllGuids() {
        // Gives one entry per item, in data order, with duplicates kept.
        ArrayList<String> guids = new ArrayList<>(getData().size());
        for (RspVideoDownEntity item : getData()) {
            guids.add(item.ques_guid);
        }
        return guids;
    }

    private String formatDuration(int duration) {
        // Treats duration as seconds, and hours appear only above 3600. For example, 3725 gives 1
        // hour, 2 minutes and 5 seconds, shown as "01:02:05", while 125 gives "02:05".
        if (duration > 3600) {
            return String.format("%s:%s:%s", padZero(duration / 3600), padZero(duration % 3600 / 60), padZero(duration % 60));
        } else {
            return String.format("%s:%s", padZero(duration / 60),padZero(duration % 60));
        }
    }

    private String padZero(int value) {
        // Only 0 to 9 get a leading zero: 7 becomes "07" and 12 stays "12".
        if (value >= 0 && value <= 9) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    public interface VideoCheckListener {
        void checkChange(int checkCount);
    }

    /**
     * 获取第一个没下载完成的位置
     * @return 位置
     */
    public int findFirstUnfinishedPosition() {
        // Returns the first index whose state is not 2, or -1 when the list is empty or every item
        // has state 2.
        for (int i = 0, size = getData().size(); i < size; i++) {
            if (getData().get(i).state != 2) {
                return i;
            }
        }
        return -1;
    }
}
