package com.pelbelor.qiaokao.aphone.person.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RspCodeValidate implements Parcelable {

    public RspCodeValidate() {
    }

    protected RspCodeValidate(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
