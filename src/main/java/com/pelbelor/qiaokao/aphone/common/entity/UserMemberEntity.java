package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class UserMemberEntity implements Serializable {
    public List<MemberInfo> member_info_list;

    /**
     * Static, so it serializes without an outer instance.
     */
    public static class MemberInfo implements Serializable {
        public int member_type; //a subject id, or 20 for all
        public int status; //0: active
    }
}
