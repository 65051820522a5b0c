/*
 * Paged comment query: page_no and page_size pick the page, and the id fields pick what the
 * comments are about.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

public class ReqComment {
    public String op_path;
    public int page_no;
    public int page_size;
    public int task_id;
    public int task_video_id;
    public int dynamics_id;
    public int comment_id;
    public int reply_default_id;
}
