package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;

import java.util.List;

/**
 * The catalog of a book; changedCatalog and knowledgeList are built from catalog_list after loading.
 */
public class RspLearnEntity {
    public List<KnowledgeEntity> catalog_list;
    /**
     * Id of the point last studied, the resource_id that ReqLearnLog sends.
     */
    public int last_study_resource_id;
    public List<MultiItemEntity> changedCatalog; //the catalog as the list shows it
    public List<KnowledgeEntity> knowledgeList;
}
