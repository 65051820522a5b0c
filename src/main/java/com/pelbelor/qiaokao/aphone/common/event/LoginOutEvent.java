package com.pelbelor.qiaokao.aphone.common.event;

/**
 * The user signed out.
 */
public class LoginOutEvent {
}
