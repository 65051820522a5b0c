/*
 * One row of the downloadable video list for a resource. It has what is needed to list the video,
 * show its size and duration, and fetch its images, trace and audio.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

public class RspVideoDownEntity {
    public int task_video_id;
    public int learning_res_id;
    public String ques_guid;
    public String module_name;
    public String catalog_name;
    public String part_name;
    public String question_name;
    public String teacher_name;
    public int duration; //seconds
    public long video_size; //bytes
    public int template;
    public String content_combine_image_url;
    public List<SubjectAndAnswerImage> question_mapping;
    public String trace_url;
    public String audio_url;
    public int state; //2: downloaded
}
