/*
 * Carries the title, text and two button labels of a dialog through a Bundle as a Parcelable. Any
 * of the four strings may be null.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Texts of a two-button dialog.
 */
public class ComDialog implements Parcelable {
    public String title;
    public String content;
    public String left;
    public String right;

    public ComDialog() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Changing one order without
     * the other would mix up the fields.
     */
    protected ComDialog(Parcel in) {
        title = in.readString();
        content = in.readString();
        left = in.readString();
        right = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(left);
        dest.writeString(right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComDialog> CREATOR = new Creator<ComDialog>() {
        @Override
        public ComDialog createFromParcel(Parcel in) {
            return new ComDialog(in);
        }

        @Override
        public ComDialog[] newArray(int size) {
            return new ComDialog[size];
        }
    };
}
