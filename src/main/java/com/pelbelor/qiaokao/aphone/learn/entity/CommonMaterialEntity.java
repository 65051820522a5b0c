/*
 * A single node of a textbook choice tree that can travel in a Bundle or Intent as a Parcelable.
 * writeToParcel writes type, id, desc and then children, and the Parcel constructor reads them
 * back in that same order. Children are written as a typed list and read back with this class's
 * own CREATOR, so a whole tree of grades, versions and books round-trips recursively through one
 * parcel.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One level of the textbook choice: type 1 grade, 2 version, 3 book.
 */
public class CommonMaterialEntity implements Parcelable {
    public int type;
    public int id;
    public String desc;
    /**
     * The public constructor leaves this null. Parcel writes a null typed list as a length of -1,
     * and createTypedArrayList turns that back into null rather than into an empty list.
     */
    public List<CommonMaterialEntity> children;

    public CommonMaterialEntity(int type, int id, String desc) {
        this.type = type;
        this.id = id;
        this.desc = desc;
    }

    /**
     * The reads must stay in the same order as writeToParcel; swapping two of them would put
     * values into the wrong fields.
     */
    protected CommonMaterialEntity(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        desc = in.readString();
        children = in.createTypedArrayList(CommonMaterialEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(desc);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    public static final Creator<CommonMaterialEntity> CREATOR = new Creator<CommonMaterialEntity>() {
        @Override
        public CommonMaterialEntity createFromParcel(Parcel in) {
            return new CommonMaterialEntity(in);
        }

        @Override
        public CommonMaterialEntity[] newArray(int size) {
            return new CommonMaterialEntity[size];
        }
    };
}
