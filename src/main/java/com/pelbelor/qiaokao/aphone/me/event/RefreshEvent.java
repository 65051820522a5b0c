/*
 * An event with no fields; posting it is the whole message.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class RefreshEvent {
}
