/*
 * Serializable exam paper record: its type, business id, time taken, the position the user
 * reached, and the score.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * 试卷：类型、业务id、用时与答题进度
 */
public class PaperEntity implements Serializable {
    public int id;
    public int paper_type;
    public int business_id;
    /** 用时（秒） */
    public int take_time;
    public int last_question_index;
    public int sub_question_last_index;
    public String source_value;
    /** 负数表示还未得分 */
    public int score = -1;
}
