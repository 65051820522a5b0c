/*
 * Plain holder pairing a type constant with the content a tip needs: plain or spanned text, an
 * option count or ranking data.
 */
package com.pelbelor.live.ui;

import android.text.SpannableStringBuilder;

import com.pelbelor.live.ui.bean.RankingInfo;

public class TipData {

    /**
     * Values for type; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_OPTION = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_RANKING = 4;

    public int optionCount;
    public int type;
    public String text;
    public SpannableStringBuilder spannedText;
    public RankingInfo rankingInfo;

    public TipData() {
    }

    /**
     * Each text constructor fills one text form and leaves the other null, with optionCount at 0
     * and rankingInfo null.
     */
    public TipData(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public TipData(int type, SpannableStringBuilder builder) {
        this.type = type;
        this.spannedText = builder;
    }
}
