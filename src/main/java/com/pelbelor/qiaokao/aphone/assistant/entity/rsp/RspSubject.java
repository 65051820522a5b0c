/*
 * A subject tab: subject is the number AssistantFragment passes on to load that subject's
 * resources, and subject_name is the tab label. It is Parcelable field by field.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class RspSubject implements Parcelable {
    public int subject;
    public String subject_name;

    public RspSubject() {
    }

    /**
     * Reads subject and then subject_name, mirroring the order used by writeToParcel.
     */
    protected RspSubject(Parcel in) {
        subject = in.readInt();
        subject_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subject);
        dest.writeString(subject_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RspSubject> CREATOR = new Creator<RspSubject>() {
        @Override
        public RspSubject createFromParcel(Parcel in) {
            return new RspSubject(in);
        }

        @Override
        public RspSubject[] newArray(int size) {
            return new RspSubject[size];
        }
    };
}
