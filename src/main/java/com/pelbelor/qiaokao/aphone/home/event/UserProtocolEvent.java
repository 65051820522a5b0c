package com.pelbelor.qiaokao.aphone.home.event;

/**
 * Posted when the user protocol dialog is closed.
 */
public class UserProtocolEvent {
}
