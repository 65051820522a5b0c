/*
 * Holds the data for one message in mutable public fields. The two-argument constructors set type
 * together with either plain text or styled text. The remaining fields keep their defaults of zero
 * or null until they are assigned directly.
 */
package com.pelbelor.live.baidu;

import android.text.SpannableStringBuilder;

import com.pelbelor.live.baidu.model.Ranking;

public class MessageItem {
    public int type;
    public String text;
    public SpannableStringBuilder styledText;
    public int optionCount;
    public Ranking ranking;

    /**
     * Values for the type field; no constructor checks that type is one of them.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_RANKING = 4;

    public MessageItem() {
    }

    public MessageItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public MessageItem(int type, SpannableStringBuilder styledText) {
        this.type = type;
        this.styledText = styledText;
    }
}
