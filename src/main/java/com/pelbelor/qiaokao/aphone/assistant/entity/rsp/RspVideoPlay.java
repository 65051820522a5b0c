package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

public class RspVideoPlay {
    public int task_video_id;
    public int dynamic_id;
    public String title;
    public String subscription_name;
    public String subscription_img_url;
    public int subscription_account_id;
    public String add_time_str;
    public int source; //3: full screen picture
    public int width;
    public int height;
    public int template;
    public String video_cover_img_url;
    public String image_cut_url;
    public List<SubjectAndAnswerImage> question_mapping;
    public int play_count;
    public int is_praise;
    public int praise_count;
    public int is_favorite;
    public int favorite_count;
    public List<CommentsBean> comments;
    public int showComment;
    public int comment_count;
    public String audio_url;

    public String getTitle() {
        return title;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {
        public String user_name;
        public String content;

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }
    }
}
