/*
 * Names one learning resource and its type, so that AssistantFragment can be opened showing that
 * resource alone. It is Parcelable so it fits in the fragment's argument Bundle under "KEY_FIRST".
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqChannel implements Parcelable {
    public int learning_res_id;
    public int type;

    public ReqChannel(int learning_res_id, int type) {
        this.learning_res_id = learning_res_id;
        this.type = type;
    }

    /**
     * Reads learning_res_id and then type, which is the same order writeToParcel uses.
     */
    protected ReqChannel(Parcel in) {
        learning_res_id = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learning_res_id);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqChannel> CREATOR = new Creator<ReqChannel>() {
        @Override
        public ReqChannel createFromParcel(Parcel in) {
            return new ReqChannel(in);
        }

        @Override
        public ReqChannel[] newArray(int size) {
            return new ReqChannel[size];
        }
    };
}
