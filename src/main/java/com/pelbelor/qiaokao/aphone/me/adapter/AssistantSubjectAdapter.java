/*
 * Builds a two-level list for picking question videos to download. First-level rows show a heading
 * with an expand or collapse icon. Second-level rows show an optional part heading and a wrapping
 * grid of numbered tiles, one per GuidItem. Tapping a tile toggles its ques_guid in selectedGuids,
 * unless that guid is already in downloadedGuids, and each toggle reports the new selection count
 * to the registered SubjectCheckListener. The caller reads the chosen guids back through
 * getSelectedGuids.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 环节视频下载
 */
public class AssistantSubjectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int ITEM_TYPE_FIRST = 1;
    public static final int ITEM_TYPE_SECOND = 2;

    private SubjectCheckListener listener;

    /**
     * Held by reference from the constructor, so changes the caller makes to its list are seen at
     * the next bind or tap.
     */
    private ArrayList<String> downloadedGuids; // 已下载的guids
    /**
     * Keyed by ques_guid rather than by view, so the selection survives row rebinding and tile
     * rebuilding.
     */
    private ArrayList<String> selectedGuids; // 选中的guids

    public AssistantSubjectAdapter(List<MultiItemEntity> data, ArrayList<String> downloadedGuids) {
        super(data);
        addItemType(ITEM_TYPE_FIRST, R.layout.assistant_subject_first);
        addItemType(ITEM_TYPE_SECOND, R.layout.assistant_subject_second);

        this.downloadedGuids = downloadedGuids;
        selectedGuids = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_FIRST:
                SubjectFirstItem firstItem = (SubjectFirstItem) item;
                helper.setText(R.id.subject_first_tv_content, firstItem.name);
                // indexOf matches by equals, so only the row equal to the first data element hides
                // its top connector line; every other heading shows it.
                if (getData().indexOf(item) == 0) {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.VISIBLE);
                }
                // The icon is picked from the expanded flag at bind time, so a row must be rebound
                // after expanding or collapsing before its icon changes.
                helper.setImageResource(R.id.subject_first_img_function, firstItem.isExpanded() ? R.drawable.assistant_subject_first_close : R.drawable.assistant_subject_first_more);
                break;
            case ITEM_TYPE_SECOND:
                SubjectSecondItem secondItem = (SubjectSecondItem) item;
                // A part_id of 0 hides the whole part heading column, leaving only the tile grid
                // for that row.
                if (secondItem.part_id == 0) {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.VISIBLE);
                    helper.setText(R.id.subject_second_tv_content, secondItem.part_name);
                }

                FlexboxLayout flexboxLayout = helper.getView(R.id.flex_box_layout);
                // Recycled rows still hold the previous item's tiles, so without this clear the
                // tiles would pile up across binds.
                flexboxLayout.removeAllViews();
                for (GuidItem guid : secondItem.guid_list) {
                    addGuidView(flexboxLayout, guid);
                }
                break;
            default:
                break;
        }
    }


    private void addGuidView(FlexboxLayout flexboxLayout, GuidItem item) {
        View guidView = LayoutInflater.from(mContext).inflate(R.layout.me_video_cache_subject, null, false);
        TextView textView = guidView.findViewById(R.id.tv_num);
        ImageView isSelected = guidView.findViewById(R.id.img_video_selected);
        ImageView downloaded = guidView.findViewById(R.id.img_video_download);
        textView.setText(String.valueOf(item.ques_order));

        // Both markers are rebuilt from the guid lists on every bind, so a recycled tile never
        // shows another item's state.
        if (selectedGuids.contains(item.ques_guid)) {
            isSelected.setVisibility(View.VISIBLE);
        } else {
            isSelected.setVisibility(View.INVISIBLE);
        }
        if (downloadedGuids.contains(item.ques_guid)) {
            downloaded.setVisibility(View.VISIBLE);
        } else {
            downloaded.setVisibility(View.INVISIBLE);
        }

        guidView.setOnClickListener(v -> onGuidClick(item, isSelected, v));
        flexboxLayout.addView(guidView);
    }

    private void onGuidClick(GuidItem item, ImageView isSelectedImg, View clickView) {
        // Already-downloaded tiles ignore taps and never enter the selection.
        if (downloadedGuids.contains(item.ques_guid)) {
            return;
        }
        // The marker's visibility stands in for the selected state; it matches selectedGuids
        // because addGuidView set it from that list.
        if (isSelectedImg.getVisibility() == View.VISIBLE) {
            isSelectedImg.setVisibility(View.INVISIBLE);
            selectedGuids.remove(item.ques_guid);
        } else {
            isSelectedImg.setVisibility(View.VISIBLE);
            selectedGuids.add(item.ques_guid);
        }
        notifyCheckChange();
    }

    public void setCheckListener(SubjectCheckListener listener) {
        this.listener = listener;
    }

    private void notifyCheckChange() {
        if (listener != null) {
            listener.checkChange(selectedGuids.size());
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later taps and any change it
     * makes alters the adapter's selection.
     */
    public ArrayList<String> getSelectedGuids() {
        return selectedGuids;
    }

    public interface SubjectCheckListener {
        void checkChange(int count);
    }
}
