/*
 * Small string helpers for text templates: filling numbered placeholders, turning <b> tags into a
 * red font tag or removing them, and splitting on a {p} marker.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextTemplateUtils {

    public static String replacePlaceholder(String template, String text, int placeholderNum) {
        // Numbers other than 1 to 3 fall back to {p1}. text is used as a regex replacement, so
        // Matcher.replaceAll reads $ or \ in it specially; "Hi {p2}" with "Bob" and 2 gives "Hi
        // Bob".
        String placeholder = "\\{p1\\}";
        switch (placeholderNum) {
            case 1:
                placeholder = "\\{p1\\}";
                break;
            case 2:
                placeholder = "\\{p2\\}";
                break;
            case 3:
                placeholder = "\\{p3\\}";
                break;
        }
        Pattern pattern = Pattern.compile(placeholder);
        Matcher matcher = pattern.matcher(template);
        return matcher.replaceAll(text);
    }

    /**
     *使用红色font标签替换 <b> 与 </b>
     */
    public static String highlightBold(String text) {
        return text.replaceAll("<b>", "<font color=\"#FB7A7D\">").replaceAll("</b>", "</font>");
    }

    /**
     * 去除<b> 与 </b>
     */
    public static String stripBold(String text) {
        return text.replaceAll("<b>", "").replaceAll("</b>", "");
    }

    public static final String[] splitByPlaceholder(String text) {
        // String.split drops trailing empty parts: "a{p}b{p}" gives ["a", "b"].
        return text.split("\\{p\\}");
    }

}
