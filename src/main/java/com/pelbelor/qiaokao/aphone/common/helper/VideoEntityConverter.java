package com.pelbelor.qiaokao.aphone.common.helper;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloads-list row (RspVideoDownEntity) to the stored video (VideoEntity) and back; the
 * question and answer images (question_mapping types 1 and 2) become the two image urls.
 */
public class VideoEntityConverter {

    public static VideoEntity fromDownEntity(RspVideoDownEntity down) {
        VideoEntity video = new VideoEntity();
        // The stored id and task_video_id both take the download's task_video_id.
        video.id = down.task_video_id;
        video.task_video_id = down.task_video_id;
        video.learning_res_id = down.learning_res_id;
        video.ques_guid = down.ques_guid;
        video.module_name = down.module_name;
        video.question_name = down.question_name;
        video.teacher_name = down.teacher_name;
        video.duration = down.duration;
        video.video_size = down.video_size;
        video.template = down.template;
        video.trace_url = down.trace_url;
        video.audio_url = down.audio_url;
        video.state = down.state;
        video.content_combine_image_url = down.content_combine_image_url;
        // Mapping entries are applied after the plain content url, so an entry replaces it; type 2
        // sets the answer url and every other type sets the content url, the last entry of each
        // kind winning. A null mapping leaves the content url as copied.
        if (down.question_mapping != null) {
            for (SubjectAndAnswerImage image : down.question_mapping) {
                if (image.type == 2) {
                    video.answer_combine_image_url = image.combine_image_url;
                } else {
                    video.content_combine_image_url = image.combine_image_url;
                }
            }
        }
        return video;
    }

    public static List<VideoEntity> fromDownEntities(List<RspVideoDownEntity> downs) {
        List<VideoEntity> videos = new ArrayList<>();
        // downs must not be null; the result keeps its order and size.
        for (RspVideoDownEntity down : downs) {
            videos.add(fromDownEntity(down));
        }
        return videos;
    }

    public static RspVideoDownEntity toDownEntity(VideoEntity video) {
        RspVideoDownEntity down = new RspVideoDownEntity();
        down.task_video_id = video.task_video_id;
        down.learning_res_id = video.learning_res_id;
        down.ques_guid = video.ques_guid;
        down.module_name = video.module_name;
        down.question_name = video.question_name;
        down.teacher_name = video.teacher_name;
        down.duration = video.duration;
        down.video_size = video.video_size;
        down.template = video.template;
        down.trace_url = video.trace_url;
        down.audio_url = video.audio_url;
        down.state = video.state;
        down.content_combine_image_url = video.content_combine_image_url;
        // A fresh list, filled in type order: the content image as type 1, then the answer image
        // as type 2.
        down.question_mapping = new ArrayList<>();
        addImage(down, 1, video.content_combine_image_url);
        addImage(down, 2, video.answer_combine_image_url);
        return down;
    }

    private static void addImage(RspVideoDownEntity down, int type, String url) {
        // A null or empty url adds no entry, so a video with only a content image gets a one-entry
        // list, and fromDownEntity then sets no answer url from it.
        if (url != null && !url.isEmpty()) {
            SubjectAndAnswerImage image = new SubjectAndAnswerImage();
            image.type = type;
            image.combine_image_url = url;
            down.question_mapping.add(image);
        }
    }
}
