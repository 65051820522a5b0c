/*
 * Holds one selectable option (display name, type_id and a checked flag) that can be sent through
 * a Parcel.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeCommonSelect implements Parcelable {
    public boolean checked;
    public String name;
    public int type_id;

    public HomeCommonSelect() {
    }

    /**
     * Reads in the order writeToParcel writes: checked as one byte (non-zero is true), then name,
     * then type_id. Changing one side alone shifts every later field.
     */
    protected HomeCommonSelect(Parcel in) {
        checked = in.readByte() != 0;
        name = in.readString();
        type_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(name);
        dest.writeInt(type_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeCommonSelect> CREATOR = new Creator<HomeCommonSelect>() {
        @Override
        public HomeCommonSelect createFromParcel(Parcel in) {
            return new HomeCommonSelect(in);
        }

        @Override
        public HomeCommonSelect[] newArray(int size) {
            return new HomeCommonSelect[size];
        }
    };
}
