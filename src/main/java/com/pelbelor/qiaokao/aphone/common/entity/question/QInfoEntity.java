/*
 * Serializable question: its type, content, answer and explanation, nested sub-questions, and the
 * user's answer. The answer is created lazily, so getUserAnswer never returns null.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道题：题型（model_id）、内容、答案及用户作答
 */
public class QInfoEntity implements Serializable {
    public String question_guid;
    public String parent_guid;
    public int model_id;
    /** 2 为不展示的题，3 为小题 */
    public int classify;
    public int degree_value;
    public String answer = "";
    public String analysis;
    public QDetailEntity question_detail;
    public List<QInfoEntity> subQuestionList = new ArrayList<>();
    private QUserAnswerEntity user_answer;

    public QDetailEntity getQuestionDetail() {
        return question_detail;
    }

    /** 没有作答时返回一个空的作答 */
    public QUserAnswerEntity getUserAnswer() {
        // The first call creates an answer tied to this question's guid and keeps it, so later
        // calls return and edit the same object.
        if (user_answer == null) {
            user_answer = new QUserAnswerEntity();
            user_answer.question_guid = question_guid;
        }
        return user_answer;
    }

    /**
     * Passing null makes the next getUserAnswer create a fresh empty answer.
     */
    public void setUserAnswer(QUserAnswerEntity userAnswer) {
        this.user_answer = userAnswer;
    }
}
