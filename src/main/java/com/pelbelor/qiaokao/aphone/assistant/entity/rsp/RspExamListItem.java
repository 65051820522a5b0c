/*
 * One video row of a course; tapping it opens the player with its ques_guid.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class RspExamListItem {
    public String ques_name;
    public String teacher_name;
    public int video_duration; //seconds
    public String cover_img_url;
    public String ques_guid;
}
