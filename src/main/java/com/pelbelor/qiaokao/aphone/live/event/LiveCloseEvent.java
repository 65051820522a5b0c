package com.pelbelor.qiaokao.aphone.live.event;

/**
 * Posted when a live room closes.
 */
public class LiveCloseEvent {
}
