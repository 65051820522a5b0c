package com.pelbelor.ui.webview.sonic;

/**
 * The page a ComWebView session is opened for.
 */
public class SonicEntity {
    /**
     * Set at construction and never changed.
     */
    public final String url;

    public SonicEntity(String url) {
        this.url = url;
    }
}
