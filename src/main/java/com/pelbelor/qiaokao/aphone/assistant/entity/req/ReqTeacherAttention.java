package com.pelbelor.qiaokao.aphone.assistant.entity.req;

/**
 * A follow or unfollow of teacher_uid.
 */
public class ReqTeacherAttention {
    public int teacher_uid;
    public int status; //the current state: 1 followed
}
