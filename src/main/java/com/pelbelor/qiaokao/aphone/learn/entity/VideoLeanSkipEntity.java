/*
 * The details a screen needs to open a knowledge-point video, packed as a Parcelable so they can
 * travel in an Intent or Bundle. The no-argument constructor leaves every field at 0 or null for
 * the caller to fill in. The Parcel constructor reads int, string, string, int, int, int, which is
 * exactly the order writeToParcel writes them.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The knowledge point video to play.
 */
public class VideoLeanSkipEntity implements Parcelable {
    public int knowledge_id;
    public String video_url;
    public String title;
    public int if_has_question;
    public int subject_id;
    public int book_id;

    public VideoLeanSkipEntity() {
    }

    /**
     * This order must match writeToParcel; reordering either side would shift every value that
     * follows.
     */
    protected VideoLeanSkipEntity(Parcel in) {
        knowledge_id = in.readInt();
        video_url = in.readString();
        title = in.readString();
        if_has_question = in.readInt();
        subject_id = in.readInt();
        book_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(knowledge_id);
        dest.writeString(video_url);
        dest.writeString(title);
        dest.writeInt(if_has_question);
        dest.writeInt(subject_id);
        dest.writeInt(book_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoLeanSkipEntity> CREATOR = new Creator<VideoLeanSkipEntity>() {
        @Override
        public VideoLeanSkipEntity createFromParcel(Parcel in) {
            return new VideoLeanSkipEntity(in);
        }

        @Override
        public VideoLeanSkipEntity[] newArray(int size) {
            return new VideoLeanSkipEntity[size];
        }
    };
}
