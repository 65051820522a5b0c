/*
 * One live card in the square lists, as returned by the list and recommendation requests.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

public class RspLiveSquareEntity {
    public int id;
    public String title;
    public int live_status; //1: live, 2: coming, 3: ended
    public int if_attention;
    public String cover_img_url;
    public int live_watch_count;
    public String teacher_avatar_url;
    public long start_time; //seconds
    public long end_time; //seconds
    public int template;
}
