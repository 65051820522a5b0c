package com.pelbelor.qiaokao.aphone.home.event;

/**
 * A live list page has loaded; type is the page's list type.
 */
public class LoadingEvent {
    /**
     * Lets listeners tell which list page finished loading.
     */
    public int type;

    public LoadingEvent(int type) {
        this.type = type;
    }
}
