package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * The user's membership changed.
 */
public class VipChangeEvent {
}
