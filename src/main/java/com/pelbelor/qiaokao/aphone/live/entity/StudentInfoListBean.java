/*
 * One entry of a live's viewer list: student id, avatar and name.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

public class StudentInfoListBean {
    public int student_id;
    public String avatar_url;
    public String real_name;
}
