/*
 * Holds one row of the knowledge catalog for BaseQuickAdapter's expandable, multi-type list.
 * getItemType returns myItemType, which is TYPE_CATOLOG unless changed through setMyItemType, and
 * getLevel returns 0 for every entity. The remaining fields carry the resource's server data and
 * display flags. children_list is a plain field, separate from the sub items that expand and
 * collapse work on.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 知识点实体
 */
public class KnowledgeEntity extends AbstractExpandableItem<KnowledgeEntity> implements MultiItemEntity {


    public int myItemType = KnowledgeEntity.TYPE_CATOLOG; // 用于判断当前item的类型

    public boolean showGray; //是否显示灰色背景
    public boolean showBottomLine = true;
    public boolean showTopLine = true;

    public int purview = 1; //课程权限：  1-免费 2-会员

    public int type; //资源层级
    public int resource_id; //知识点ID
    public String content; //知识点内容
    public int study_count; //学习次数
    public int if_has_question; // 是否有关联问题视频
    public String video_url; //视频地址
    public List<KnowledgeEntity> children_list;// 本资源下一级资源

    public static final int TYPE_FIRST = 1; //一级目录标签
    public static final int TYPE_SECOND = 2; // 二级目录标签
    public static final int TYPE_THIRD = 3; // 三级目录标签
    public static final int TYPE_FOURTH = 4; // 四级目录标签
    public static final int TYPE_KNOWLEDGE = 2; // 知识点类型

    public static final int TYPE_CATOLOG = 1; // 目录类型

    public static final int PURVIEW_FREE = 1; // 课程权限免费
    public static final int PURVIEW_VIP = 2; // 课程权限会员

    public static final int HAS_QUESTION = 1; //有关联视频

    public void setMyItemType(int myItemType) {
        this.myItemType = myItemType;
    }

    public KnowledgeEntity() {

    }

    /**
     * Sets only these three values, so myItemType stays TYPE_CATOLOG and purview stays 1 (free)
     * until a caller changes them.
     */
    public KnowledgeEntity(String content,int type,int resource_id) {
        this.content = content;
        this.type = type;
        this.resource_id = resource_id;
    }

    @Override
    public int getItemType() {
        return this.myItemType;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
