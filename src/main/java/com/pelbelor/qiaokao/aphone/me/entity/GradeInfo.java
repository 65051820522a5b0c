/*
 * A grade name with a checked flag, made Parcelable so it can travel in an Intent or a Bundle.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GradeInfo implements Parcelable {
    public String name;
    public boolean checked;

    public GradeInfo() {
    }

    /**
     * The read order must match writeToParcel: the name first, then the flag as one byte, 1 for
     * true and 0 for false.
     */
    protected GradeInfo(Parcel in) {
        name = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GradeInfo> CREATOR = new Creator<GradeInfo>() {
        @Override
        public GradeInfo createFromParcel(Parcel in) {
            return new GradeInfo(in);
        }

        @Override
        public GradeInfo[] newArray(int size) {
            return new GradeInfo[size];
        }
    };
}
