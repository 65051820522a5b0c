package com.pelbelor.qiaokao.aphone.home.entity;

/**
 * A timed question started by the teacher.
 */
public class LiveTimeLimitedQuestionEn {
    public int live_question_id;
    public String right_answer;
    /**
     * The number of answer options the question offers.
     */
    public int number_of_options;
    public int limit_time; //seconds
}
