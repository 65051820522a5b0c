package com.pelbelor.qiaokao.aphone.me.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A key notebook; itemType 0 is a notebook row, 1 the add entry.
 */
public class KeyNotebookEntity implements MultiItemEntity {
    public int id;
    public String name;
    public int count;
    public String image_url;
    public boolean checked;
    /**
     * getItemType returns this, so the multi-type adapter picks the row layout from it.
     */
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
