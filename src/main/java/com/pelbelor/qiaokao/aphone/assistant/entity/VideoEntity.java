package com.pelbelor.qiaokao.aphone.assistant.entity;

import java.io.Serializable;

/**
 * A cached video; its files are named after task_video_id and the image urls.
 */
public class VideoEntity implements Serializable {
    /**
     * Serializable with no serialVersionUID, so renaming or retyping a field can break reading
     * instances stored earlier.
     */
    public int id; //the key: task_video_id
    public int learning_res_id;
    public int task_video_id;
    public String content_combine_image_url;
    public String answer_combine_image_url;
    // the row of the downloads list (RspVideoDownEntity)
    public String ques_guid;
    public String module_name;
    public String question_name;
    public String teacher_name;
    public int duration;
    public long video_size;
    public int template;
    public String trace_url;
    public String audio_url;
    public int state; //2: downloaded
}
