/*
 * The deserialized live room response. The nested StudentInfo carries the viewer count and a list
 * of student avatars.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.home.entity.TemplateConfigInfo;

import java.util.List;

/**
 * A live room: teacher, state, board pages and the tokens for the room's channels.
 */
public class RspLiveEntity {
    public int live_id;
    public int status; //3: ended
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public String teacher_sign;
    public int video_count;
    public int attention_count;
    public int if_attention;
    public int if_praise;
    public int praise_count;
    public int forbidden_comment;
    public int current_time_second;
    public int start_time;
    /**
     * These two fields describe the board's page images: the printed area and the question
     * mapping.
     */
    public TemplateConfigInfo template_config_info;
    public List<SubjectAndAnswerImage> question_mapping_list;
    public String room_name;
    public String bos_object_key;
    public String rtc_token;
    public String im_token;
    public String system_account;
    /**
     * Note that group_id is a long, unlike the int ids around it.
     */
    public long group_id;
    public String flv_addr;
    public String flv_addr_lower1;
    public String flv_addr_lower2;
    public int rtmp_status;
    public StudentInfo student_avatar_info;

    /**
     * Audience summary: a viewer count and a list of student entries.
     */
    public static class StudentInfo {
        public int viewer_count;
        public List<Student> student_info_list;
    }

    /**
     * A student entry holding only an avatar URL.
     */
    public static class Student {
        public String avatar_url;
    }
}
