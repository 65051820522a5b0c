/*
 * Holds a cached learning resource's id, name, grade, term, video count, total size and cover URL,
 * passed between screens as a Parcelable.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A learning resource whose videos are cached.
 */
public class DataEntity implements Parcelable {
    public int learning_res_id;
    public String name;
    public int grade;
    public int term;
    public int video_count;
    /**
     * A long can hold totals beyond an int's limit of 2,147,483,647 bytes.
     */
    public long video_size; //bytes
    public String cover_img_url;

    public DataEntity() {
    }

    /**
     * The read order must match writeToParcel exactly: int, String, int, int, int, long, String.
     */
    protected DataEntity(Parcel in) {
        learning_res_id = in.readInt();
        name = in.readString();
        grade = in.readInt();
        term = in.readInt();
        video_count = in.readInt();
        video_size = in.readLong();
        cover_img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learning_res_id);
        dest.writeString(name);
        dest.writeInt(grade);
        dest.writeInt(term);
        dest.writeInt(video_count);
        dest.writeLong(video_size);
        dest.writeString(cover_img_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
        @Override
        public DataEntity createFromParcel(Parcel in) {
            return new DataEntity(in);
        }

        @Override
        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };
}
