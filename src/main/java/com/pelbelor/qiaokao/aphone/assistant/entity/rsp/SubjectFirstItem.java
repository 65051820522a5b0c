/*
 * Top level of a paper's question tree. It is a named group whose SubjectSecondItem children
 * appear or disappear when the adapter expands or collapses it.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubjectFirstItem extends AbstractExpandableItem<SubjectSecondItem> implements MultiItemEntity {
    public String name;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
