/*
 * One row of a live list as LiveListRequest's response parses it: the live, its state and start,
 * and its teacher.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

public class LiveListItemEntity {
    public int id;
    public String title;
    public int subject_id;
    public int live_status;
    public long start_time;
    public int live_no;
    public String profile;
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public int free; //0: free, 1: paid
    public int if_attention;
}
