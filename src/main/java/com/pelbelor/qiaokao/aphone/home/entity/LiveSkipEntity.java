/*
 * Carries a live room's id, title, template and subject through a Parcel. The three constructors
 * fill progressively more fields, and any int left out stays 0.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which live room to open; passed to the live screens under "KEY_FIRST".
 */
public class LiveSkipEntity implements Parcelable {
    public int live_id;
    public String title;
    public int template; //2: landscape board
    public int subject_id;

    public LiveSkipEntity(int live_id, String title) {
        this.live_id = live_id;
        this.title = title;
    }

    public LiveSkipEntity(int live_id, String title, int template) {
        this.live_id = live_id;
        this.title = title;
        this.template = template;
    }

    public LiveSkipEntity(int live_id, String title, int template, int subject_id) {
        this.live_id = live_id;
        this.title = title;
        this.template = template;
        this.subject_id = subject_id;
    }

    /**
     * Field order must match writeToParcel: live_id, title, template, subject_id. A field added to
     * one side only misreads every field after it.
     */
    protected LiveSkipEntity(Parcel in) {
        live_id = in.readInt();
        title = in.readString();
        template = in.readInt();
        subject_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(live_id);
        dest.writeString(title);
        dest.writeInt(template);
        dest.writeInt(subject_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the entity from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<LiveSkipEntity> CREATOR = new Creator<LiveSkipEntity>() {
        @Override
        public LiveSkipEntity createFromParcel(Parcel in) {
            return new LiveSkipEntity(in);
        }

        @Override
        public LiveSkipEntity[] newArray(int size) {
            return new LiveSkipEntity[size];
        }
    };
}
