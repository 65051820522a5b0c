/*
 * Serializable profile of the user: account and personal details, region and school codes and
 * names, grade and term, and subject and tag ids as strings.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.io.Serializable;

/**
 * The signed-in student's profile.
 */
public class UserEntity implements Serializable {
    public long user_id;
    public String phone;
    public String name;
    public String real_name;
    public String avatar_url;
    public int sex;
    public String birthday;
    public String province_code;
    public String province_name;
    public String city_code;
    public String city_name;
    public String area_code;
    public String area_name;
    public long school_id;
    public String school_name;
    public int grade;
    public int term;
    public String subject_ids;
    public String tag_ids;
    /**
     * Center data and membership ride along with the profile; MemberInfo entries carry member_type
     * and status.
     */
    public RspCenterEntity rspCenterEntity;
    public UserMemberEntity memberInfo;
}
