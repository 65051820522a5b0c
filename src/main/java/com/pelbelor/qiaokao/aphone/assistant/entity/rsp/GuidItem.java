/*
 * One question of a paper's part, with its guid and its position number.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class GuidItem {
    public String ques_guid;
    public int ques_order;
    public int payment; //1: members only
}
