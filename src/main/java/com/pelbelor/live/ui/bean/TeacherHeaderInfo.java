package com.pelbelor.live.ui.bean;

/**
 * The teacher shown in the overlay's header.
 */
public class TeacherHeaderInfo {
    /**
     * fansCount is 0 until set.
     */
    public String name;
    public int fansCount;
    public String avatarUrl;
}
