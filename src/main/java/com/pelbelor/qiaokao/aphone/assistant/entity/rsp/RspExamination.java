/*
 * A learning resource of a subject, shown in the resource strip. AssistantFragment reads type to
 * choose the view: 1 shows book pages, 3 shows a course video list, and any other value shows a
 * question tree. It is Parcelable field by field.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class RspExamination implements Parcelable {
    public int learning_res_id;
    public String name;
    public int type;
    public String cover_img_url;
    public int enable_listen;

    public RspExamination() {
    }

    /**
     * The field order here must match writeToParcel exactly. A mismatch shifts every later field,
     * for example reading cover_img_url into type.
     */
    protected RspExamination(Parcel in) {
        learning_res_id = in.readInt();
        name = in.readString();
        type = in.readInt();
        cover_img_url = in.readString();
        enable_listen = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learning_res_id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(cover_img_url);
        dest.writeInt(enable_listen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RspExamination> CREATOR = new Creator<RspExamination>() {
        @Override
        public RspExamination createFromParcel(Parcel in) {
            return new RspExamination(in);
        }

        @Override
        public RspExamination[] newArray(int size) {
            return new RspExamination[size];
        }
    };
}
