/*
 * Both methods return a SpannableStringBuilder, so callers can append to it or restyle it further;
 * null message text or null HTML is treated as empty.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Chat lines of the live rooms: the sender's name in yellow before the text, and server tips
 * given as HTML.
 */
public class SpanTextUtil {
    private static final int NAME_COLOR = Color.parseColor("#FBD233");

    public static SpannableStringBuilder buildNameContent(String name, String content, int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        // The colour covers only the name, and the message is appended after it, so the message
        // keeps the default colour; no separator is added, so name must carry any. E.g. name "Li:
        // " and content "hi" give colour on 0–4 and size on 0–6.
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(content == null ? "" : content);
        builder.setSpan(new AbsoluteSizeSpan(textSize), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder fromRichText(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
    }
}
