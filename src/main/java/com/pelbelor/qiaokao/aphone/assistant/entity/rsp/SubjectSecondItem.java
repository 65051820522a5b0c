/*
 * One part under a SubjectFirstItem, shown as row type 2, listing its questions in guid_list.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SubjectSecondItem implements MultiItemEntity {
    public int part_id; //0: no part
    public String part_name;
    public List<GuidItem> guid_list;

    @Override
    public int getItemType() {
        return 2;
    }
}
