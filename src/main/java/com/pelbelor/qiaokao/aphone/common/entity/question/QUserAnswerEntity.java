/*
 * Serializable answer of the user to one question, with the paper it belongs to, whether it can be
 * submitted, and its degree and correctness values.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * 用户对一道题的作答
 */
public class QUserAnswerEntity implements Serializable {
    public int id;
    /** 所属试卷 */
    public int paper_type;
    public int business_id;
    public String question_guid;
    public String answer;
    public boolean can_submit;
    public int degree;
    public int if_right;

    /** 连线题的一对：oid 为目标id，match 为所连的项id */
    public static class TargetAnswer implements Serializable {
        public int oid;
        public int match;

        /**
         * Builds one matched pair; new TargetAnswer(3, 7) links target 3 to item 7.
         */
        public TargetAnswer(int oid, int match) {
            this.oid = oid;
            this.match = match;
        }
    }
}
