package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * The cached videos changed.
 */
public class VideoUpdateEvent {
}
