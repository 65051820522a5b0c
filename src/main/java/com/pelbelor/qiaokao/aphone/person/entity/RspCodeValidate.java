/*
 * Carries a checked phone verification code (the phone, the code and its type) between screens as
 * a Parcelable intent extra.
 */
package com.pelbelor.qiaokao.aphone.person.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A checked verification code: the phone, the code and its purpose, for the next step.
 */
public class RspCodeValidate implements Parcelable {
    public String phone;
    public String code;
    public int type;

    public RspCodeValidate() {
    }

    /**
     * Fields are read in the order writeToParcel wrote them: phone, code, type. Changing the order
     * on one side and not the other mixes the values up.
     */
    protected RspCodeValidate(Parcel in) {
        phone = in.readString();
        code = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(code);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so it needs no special contents flag.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object from a parcel.
     */
    public static final Creator<RspCodeValidate> CREATOR = new Creator<RspCodeValidate>() {
        @Override
        public RspCodeValidate createFromParcel(Parcel in) {
            return new RspCodeValidate(in);
        }

        @Override
        public RspCodeValidate[] newArray(int size) {
            return new RspCodeValidate[size];
        }
    };
}
