/*
 * Request body that answers a timed question, named by its id.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedQuesAnswerReqEn {
    public int live_question_id;
    public String answer;
}
