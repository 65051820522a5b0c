package com.pelbelor.qiaokao.aphone.me.entity;

import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The personal center: unread messages and memberships.
 */
public class RspCenterEntity implements Serializable {
    /**
     * Serializable, so it can go in an Intent extra or Bundle.
     */
    public int message_count;
    public List<UserMemberEntity.MemberInfo> member_info_list;
}
