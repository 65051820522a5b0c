package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * An ad, stored per ad type in the local database.
 */
public class AdEntity {
    public int id;
    public int type;
    public String image_url;
    public String jump_op; //JumpOpEntity as JSON
    public int interval_time; //seconds between two shows
    public int last_show_time; //seconds; -100123: show now
}
