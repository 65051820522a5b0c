package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page for ComPracticeActivity: its address, a page to load first, whether the title bar shows
 * and whether the back key goes to the page's script.
 */
public class WebEntity implements Parcelable {
    /**
     * The strings may be null; writeString and readString carry null through.
     */
    public String url;
    public String preloadUrl;
    public boolean showTitle;
    public boolean interceptBack;

    public WebEntity() {
    }

    /**
     * The read order must match writeToParcel. Booleans travel as one byte each, and nonzero means
     * true.
     */
    protected WebEntity(Parcel in) {
        url = in.readString();
        preloadUrl = in.readString();
        showTitle = in.readByte() != 0;
        interceptBack = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(preloadUrl);
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (interceptBack ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebEntity> CREATOR = new Creator<WebEntity>() {
        @Override
        public WebEntity createFromParcel(Parcel in) {
            return new WebEntity(in);
        }

        @Override
        public WebEntity[] newArray(int size) {
            return new WebEntity[size];
        }
    };
}
