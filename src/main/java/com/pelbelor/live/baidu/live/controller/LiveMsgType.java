/*
 * Lists the live-room message kinds together with the integer codes carried in ImLiveMsg.type; the
 * codes run from 0 to 28 in declaration order. fromCode maps a received code back to its constant
 * by scanning all values, and falls back to OTHER for any code not listed, so it never returns
 * null.
 */
package com.pelbelor.live.baidu.live.controller;

public enum LiveMsgType {
    OTHER(0),
    STUDENT_ENTER(1),                 // 学生进入教室
    TIMED_QUES_START(2),              // 计时小测
    TIMED_QUES_RANKING_LIST(3),       // 小测排行榜
    TEACHER_COMMENT(4),               // 教师评论
    STUDENT_COMMENT(5),               // 学生评论
    WARM_FIELD_OVER(6),               // 暖场结束
    TEACHER_LATE_TEN_MIN(7),          // 教师迟到10分钟
    TEACHER_LEAVE(8),                 // 教师离开
    TEACHER_ENTER(9),                 // 教师进入
    TEACHER_LOSE_TEM_MIN(10),         // 教师掉线10分钟
    TEACHER_CLOSE(11),                // 教师关闭
    ANSWER_TIMED_QUESTION(12),      // 回答计时小测
    REPORT_STUDENT_LEAVE_ROOM(13),  // 上报学生离開教室
    ILLEGAL_COMMENT(14), //非法评论

    REPORT_LOST_TEACHER(15),        // 上报教师断线
    TIMED_QUES_END(16),             // 计时小测结束
    PING(17),                      // 心跳包
    ROOM_USER_CHANGE(18),           // 房间人数变化

    LIVE_TIME_OUT(19),              // 直播超时
    CLOSE_COMMENT(20),              // 关闭输入框
    OPEN_COMMENT(21),               // 打开输入框


    CLOSE_VIDEO(22),                //关闭视频
    OPEN_VIDEO(23),		            //打开视频
    CLOSE_AUDIO(24),	            //关闭音频
    OPEN_AUDIO(25), 	            //打开音频

    IF_PUSHING(26), 	            //视频是否在推流
    TEACHER_PUSHING(27), 	        //教师在推流
    SYSTEM_TIPS(28); 	            //系统消息提示

    /**
     * This is the value sent and compared on the wire. It must stay unique, because fromCode
     * returns the first constant that matches.
     */
    private int code;

    LiveMsgType(int code) {
        this.code = code;
    }

    /**
     * For example, fromCode(17) returns PING, and fromCode(99) returns OTHER, just as fromCode(0)
     * does.
     */
    public static LiveMsgType fromCode(int type) {
        for (LiveMsgType next : LiveMsgType.values()) {
            if (next.getCode() == type) {
                return next;
            }
        }
        return OTHER;
    }

    public int getCode() {
        return code;
    }
}
