package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A catalog entry of a book; myItemType is its level, 1 to 4.
 */
public class CatalogEntity extends AbstractExpandableItem<CatalogEntity> implements MultiItemEntity {
    public String name;
    public int page_code; //0: no page
    public int myItemType;

    /**
     * Must be 1 to 4 so that getLevel gives 0 to 3.
     */
    public void setMyItemType(int myItemType) {
        this.myItemType = myItemType;
    }

    @Override
    public int getItemType() {
        return myItemType;
    }

    @Override
    public int getLevel() {
        // Levels 1 to 4 map to 0 to 3, and a myItemType of 0 gives -1.
        return myItemType - 1;
    }
}
