package com.pelbelor.ui.webview.support;

/**
 * Text for a page script, escaped as JavaScript's escape() does, so the page reads it back with
 * unescape().
 */
public class EscapeUtils {
    private static final String KEPT = "@*_+-./";

    public static String escape(String text) {
        // Sized for %XX per character; %uXXXX output may still grow it.
        StringBuilder out = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || KEPT.indexOf(c) >= 0) {
                out.append(c);
            } else if (c < 256) {
                out.append(String.format("%%%02X", (int) c));
            } else {
                // Above 255, e.g. U+4E2D becomes %u4E2D; surrogate halves are escaped one by one.
                out.append(String.format("%%u%04X", (int) c));
            }
        }
        return out.toString();
    }
}
