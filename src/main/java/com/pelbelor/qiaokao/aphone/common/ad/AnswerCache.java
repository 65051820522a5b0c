/*
 * Reads the cached user answers (QUserAnswerEntity rows) of one paper and picks out those that
 * cannot be submitted as they stand. The single instance is created on the first getInstance call
 * and runs queries through BaseDao. A paper is matched by paper_type in the query and by
 * business_id in Java.
 */
package com.pelbelor.qiaokao.aphone.common.ad;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.common.ad.db.BaseDao;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 作答缓存：每份试卷（paper_type + business_id）的用户作答
 */
public class AnswerCache extends BaseDao<QUserAnswerEntity> {
    private static AnswerCache instance;

    private AnswerCache() {
        super(QUserAnswerEntity.class);
    }

    public static AnswerCache getInstance() {
        if (instance == null) {
            instance = new AnswerCache();
        }
        return instance;
    }

    /**
     * 该试卷缓存的作答
     */
    public List<QUserAnswerEntity> getAnswers(PaperEntity paper) {
        List<QUserAnswerEntity> answers = new ArrayList<>();
        try {
            // The database filters only on paper_type; business_id is compared row by row below.
            List<QUserAnswerEntity> rows = findAll(Selector.from(QUserAnswerEntity.class).where("paper_type", "=", paper.paper_type));
            if (rows != null) {
                for (QUserAnswerEntity row : rows) {
                    if (row.business_id == paper.business_id) {
                        answers.add(row);
                    }
                }
            }
        } catch (DbException e) {
            // On a DbException the answers collected so far are returned, so callers get an empty
            // list rather than null.
            e.printStackTrace();
        }
        return answers;
    }

    /**
     * 不合法的作答（标为可提交却没有答案）的题目guid
     */
    public String[] findInvalidGuids(List<QUserAnswerEntity> answers) {
        List<String> guids = new ArrayList<>();
        for (QUserAnswerEntity answer : answers) {
            // Example: can_submit true with an answer that DensityUtils.isEmpty treats as empty is
            // listed; a row with can_submit false is skipped even when it has no answer.
            if (answer.can_submit && DensityUtils.isEmpty(answer.answer)) {
                guids.add(answer.question_guid);
            }
        }
        // Returns an empty array when no answer qualifies.
        return guids.toArray(new String[0]);
    }
}
