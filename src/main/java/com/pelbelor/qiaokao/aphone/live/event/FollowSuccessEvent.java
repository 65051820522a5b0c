/*
 * A marker event with no fields; subscribers act on its type alone.
 */
package com.pelbelor.qiaokao.aphone.live.event;

public class FollowSuccessEvent {
}
