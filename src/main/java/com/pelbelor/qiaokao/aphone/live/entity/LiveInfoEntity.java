package com.pelbelor.qiaokao.aphone.live.entity;

/**
 * Parsed by Gson from LiveOpenInfoRequest's reply; the field names are the JSON keys.
 */
public class LiveInfoEntity {
    public int id;
    public String title;
    public int teacher_uid;
    public int subject_id;
    public int live_status; //1: live, 2: coming, 3: ended
    public int type; //1: video room, 2: board room
    public int template;
}
