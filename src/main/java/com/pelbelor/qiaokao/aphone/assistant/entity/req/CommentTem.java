/*
 * Describes what a comment input or comment list is attached to: which task, video, post, account
 * or parent comment, who is being answered, plus the input's text limit and hint. It is flattened
 * into an Android Parcel so it can travel in a Bundle, as VideoPlayFragment does when it opens the
 * comment dialog. The Parcel constructor and writeToParcel must list the fields in the same order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a comment input or list is about; type 0 is a video's comments.
 */
public class CommentTem implements Parcelable {
    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_LIVE = 2;

    public int type;
    public int count;
    public int task_id;
    public int task_video_id;
    public int dynamics_id;
    public int subscription_account_id;
    public int comment_id;
    public int parent_comment_id;
    public int to_uid;
    public String to_user_name;
    public int maxTextLength;
    public String hint;

    public CommentTem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to go at
     * the same position in both, or every field after it is read from the wrong slot.
     */
    protected CommentTem(Parcel in) {
        type = in.readInt();
        count = in.readInt();
        task_id = in.readInt();
        task_video_id = in.readInt();
        dynamics_id = in.readInt();
        subscription_account_id = in.readInt();
        comment_id = in.readInt();
        parent_comment_id = in.readInt();
        to_uid = in.readInt();
        to_user_name = in.readString();
        maxTextLength = in.readInt();
        hint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeInt(task_id);
        dest.writeInt(task_video_id);
        dest.writeInt(dynamics_id);
        dest.writeInt(subscription_account_id);
        dest.writeInt(comment_id);
        dest.writeInt(parent_comment_id);
        dest.writeInt(to_uid);
        dest.writeString(to_user_name);
        dest.writeInt(maxTextLength);
        dest.writeString(hint);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are flattened.
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static field.
     */
    public static final Creator<CommentTem> CREATOR = new Creator<CommentTem>() {
        @Override
        public CommentTem createFromParcel(Parcel in) {
            return new CommentTem(in);
        }

        @Override
        public CommentTem[] newArray(int size) {
            return new CommentTem[size];
        }
    };
}
