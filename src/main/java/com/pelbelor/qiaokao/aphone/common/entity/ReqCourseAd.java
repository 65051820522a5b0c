package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * Asks for the ads of one ad type.
 */
public class ReqCourseAd {
    public int type;

    public ReqCourseAd(int type) {
        this.type = type;
    }
}
