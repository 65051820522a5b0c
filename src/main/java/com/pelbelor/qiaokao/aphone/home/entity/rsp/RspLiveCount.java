/*
 * Summary of a live: its teacher, whether the user follows, and its running time.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

public class RspLiveCount {
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public int if_attention;
    public int live_time; //seconds
}
