package com.pelbelor.qiaokao.aphone.common.entity;

import java.util.List;

public class UserMemberEntity {
    public List<MemberInfo> member_info_list;

    public static class MemberInfo {
        public int member_type; //a subject id, or 20 for all
        public int status; //0: active
    }
}
