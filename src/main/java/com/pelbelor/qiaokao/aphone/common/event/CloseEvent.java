/*
 * Marker event with no data; its type alone is the signal.
 */
package com.pelbelor.qiaokao.aphone.common.event;

public class CloseEvent {
}
