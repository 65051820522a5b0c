/*
 * A teacher profile with a follow status and counts, passed between screens in a Parcel. After a
 * follow succeeds, LiveTeacherInfoDialog changes status and attention_count on this object.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherInfo implements Parcelable {
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public String teacher_sign;
    public int status; //1: followed
    public int praise_count;
    public int video_count;
    /**
     * This is the fan count the dialog shows; each follow change moves it by one.
     */
    public int attention_count;

    public TeacherInfo() {
    }

    /**
     * Reads the eight fields in writeToParcel's order: uid, three strings, then status and the
     * three counts. Both sides must change together.
     */
    protected TeacherInfo(Parcel in) {
        teacher_uid = in.readInt();
        teacher_name = in.readString();
        teacher_avatar_url = in.readString();
        teacher_sign = in.readString();
        status = in.readInt();
        praise_count = in.readInt();
        video_count = in.readInt();
        attention_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teacher_uid);
        dest.writeString(teacher_name);
        dest.writeString(teacher_avatar_url);
        dest.writeString(teacher_sign);
        dest.writeInt(status);
        dest.writeInt(praise_count);
        dest.writeInt(video_count);
        dest.writeInt(attention_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeacherInfo> CREATOR = new Creator<TeacherInfo>() {
        @Override
        public TeacherInfo createFromParcel(Parcel in) {
            return new TeacherInfo(in);
        }

        @Override
        public TeacherInfo[] newArray(int size) {
            return new TeacherInfo[size];
        }
    };
}
