/*
 * Body of a new comment or reply: its text, what it is attached to, and which user is answered.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

public class ReqSubmitComment {
    public String op_path;
    public int dynamics_id;
    public int subscription_account_id;
    public int parent_comment_id; //0: a new comment, not a reply
    public int task_id;
    public int task_video_id;
    public int to_uid;
    public String content;
}
