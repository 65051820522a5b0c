package com.pelbelor.qiaokao.aphone.common.event;

/**
 * The new apk finished downloading.
 */
public class ApkUpdateEvent {
}
