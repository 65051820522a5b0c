package com.pelbelor.qiaokao.aphone.assistant.entity;

/**
 * How a pager of videos shows them.
 */
public class VideoPreInfo {
    /**
     * The only videoType value given a name here.
     */
    public static final int TYPE_HOME = 1;

    /**
     * Whether the pager offers a download action.
     */
    public boolean showDownload;
    public int videoType;
}
