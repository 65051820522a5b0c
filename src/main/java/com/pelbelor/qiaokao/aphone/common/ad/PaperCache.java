/*
 * Finds the cached paper for a paper_type and business_id pair in the local database. It queries
 * by paper_type and compares business_id in Java. The single instance is created on the first
 * getInstance call.
 */
package com.pelbelor.qiaokao.aphone.common.ad;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.common.ad.db.BaseDao;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;

import java.util.List;

/**
 * 试卷缓存：用时与答题进度
 */
public class PaperCache extends BaseDao<PaperEntity> {
    private static PaperCache instance;

    private PaperCache() {
        super(PaperEntity.class);
    }

    public static PaperCache getInstance() {
        if (instance == null) {
            instance = new PaperCache();
        }
        return instance;
    }

    /**
     * 缓存的试卷，没有时为 null
     */
    public PaperEntity getPaper(int paperType, int businessId) {
        try {
            List<PaperEntity> papers = findAll(Selector.from(PaperEntity.class).where("paper_type", "=", paperType));
            if (papers != null) {
                for (PaperEntity paper : papers) {
                    // The first row with this business_id is returned; any later duplicate is
                    // ignored.
                    if (paper.business_id == businessId) {
                        return paper;
                    }
                }
            }
        } catch (DbException e) {
            // A database error also ends in null, so callers cannot tell it from a paper that is
            // not cached.
            e.printStackTrace();
        }
        return null;
    }
}
