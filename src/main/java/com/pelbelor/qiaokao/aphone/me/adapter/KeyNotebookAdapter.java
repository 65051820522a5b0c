/*
 * Shows notebook entries as cards with a name, a question count and a header image, plus a type-1
 * layout that gets no data binding. In edit mode each card shows a checkbox drawn from the
 * entity's checked flag. toggleItem and selectOnly change that flag and keep checkedItems, a map
 * from adapter position to entity, in step with it. removeCheckedItems then drops the mapped
 * entities from the data and clears the map.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyNotebookAdapter extends BaseMultiItemQuickAdapter<KeyNotebookEntity, BaseViewHolder> {

    private boolean editMode;
    /**
     * Keys are the adapter positions at the time each item was checked.
     */
    private Map<Integer, KeyNotebookEntity> checkedItems = new HashMap<>();

    public KeyNotebookAdapter(List<KeyNotebookEntity> data) {
        super(data);
        addItemType(0, R.layout.me_key_notebook_fragment_item);
        addItemType(1, R.layout.me_key_notebook_fragment_item_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyNotebookEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.key_notebook_tv_subject, item.name)
                        .setText(R.id.key_notebook_tv_count, item.count + "题")
                ;
                GlideImageLoader.loadImage(helper.getView(R.id.key_notebook_img_header), item.image_url);

                ImageView ivCheck = helper.getView(R.id.key_notebook_checkbox);
                // Taps on the checkbox go to the base adapter's child-click listener; nothing here
                // toggles the item directly.
                helper.addOnClickListener(R.id.key_notebook_checkbox);

                if (editMode) {
                    ivCheck.setVisibility(View.VISIBLE);
                    if (item.checked) {
                        ivCheck.setImageResource(R.drawable.me_notebook_checked);
                    } else {
                        ivCheck.setImageResource(R.drawable.me_notebook_nomal);
                    }
                } else {
                    // GONE rather than INVISIBLE, so outside edit mode the checkbox takes up no
                    // space in the card.
                    ivCheck.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        // The map is updated from the old flag before the flag flips, so both agree afterwards.
        if (getItem(position).checked) {
            checkedItems.remove(position);
        } else {
            checkedItems.put(position, getItem(position));
        }
        getItem(position).checked = !getItem(position).checked;
        notifyItemChanged(position);
    }

    public void selectOnly(int position) {
        if (getItem(position).checked) {
            // An item that is already checked returns early and leaves every other item as it is.
            return;
        }
        // Clears both the map and every entity's flag, so exactly one item stays checked.
        checkedItems.clear();
        checkedItems.put(position, getItem(position));
        for (KeyNotebookEntity entity : getData()) {
            entity.checked = false;
        }
        getItem(position).checked = true;
        notifyDataSetChanged();
    }

    public Map<Integer, KeyNotebookEntity> getCheckedItems() {
        return checkedItems;
    }

    public void removeCheckedItems() {
        for (Map.Entry<Integer, KeyNotebookEntity> entity : checkedItems.entrySet()) {
            // Each entity is removed from the data by equals, not by its stored position.
            getData().remove(entity.getValue());
        }
        checkedItems.clear();
        notifyDataSetChanged();
    }


}
