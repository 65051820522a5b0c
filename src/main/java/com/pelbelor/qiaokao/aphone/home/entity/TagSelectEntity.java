/*
 * Adds no fields, so its parcel layout is exactly the parent's, and the overrides only delegate to
 * it.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A difficulty the home feed may be for: a selectable option like a subject.
 */
public class TagSelectEntity extends HomeCommonSelect implements Parcelable {

    public TagSelectEntity() {
    }

    protected TagSelectEntity(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR makes unparcelling yield a TagSelectEntity. Without it, the lookup would
     * reach the parent's inherited CREATOR and build a HomeCommonSelect.
     */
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
