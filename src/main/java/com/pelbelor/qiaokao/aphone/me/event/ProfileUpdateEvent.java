package com.pelbelor.qiaokao.aphone.me.event;

/**
 * The user's profile changed.
 */
public class ProfileUpdateEvent {
}
