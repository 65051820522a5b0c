package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TagSelectEntity implements Parcelable {

    public TagSelectEntity() {
    }

    protected TagSelectEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagSelectEntity> CREATOR = new Creator<TagSelectEntity>() {
        @Override
        public TagSelectEntity createFromParcel(Parcel in) {
            return new TagSelectEntity(in);
        }

        @Override
        public TagSelectEntity[] newArray(int size) {
            return new TagSelectEntity[size];
        }
    };
}
