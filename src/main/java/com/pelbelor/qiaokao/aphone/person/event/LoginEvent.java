/*
 * Empty marker posted on the EventBus once login completes.
 */
package com.pelbelor.qiaokao.aphone.person.event;

public class LoginEvent {
}
