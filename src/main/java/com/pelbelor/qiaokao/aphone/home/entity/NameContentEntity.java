package com.pelbelor.qiaokao.aphone.home.entity;

import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

/**
 * A chat line of the live room: sender name and text.
 */
public class NameContentEntity {
    public String name;
    public String content;
    /**
     * The sender's avatar details, in RspLiveEntity's form.
     */
    public RspLiveEntity.StudentInfo student_avatar_info;
}
