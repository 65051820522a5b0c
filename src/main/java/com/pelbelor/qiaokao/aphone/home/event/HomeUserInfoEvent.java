package com.pelbelor.qiaokao.aphone.home.event;

/**
 * Posted when the user has picked the home selection.
 */
public class HomeUserInfoEvent {
}
