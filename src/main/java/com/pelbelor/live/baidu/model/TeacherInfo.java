package com.pelbelor.live.baidu.model;

/**
 * The teacher shown in the overlay's header: avatar, name and fans count.
 */
public class TeacherInfo {
    public String avatarUrl;
    public String name;
    public int fansCount;

    public TeacherInfo() {
    }

    /**
     * fansCount is 0 when the empty constructor is used.
     */
    public TeacherInfo(String avatarUrl, String name, int fansCount) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.fansCount = fansCount;
    }
}
