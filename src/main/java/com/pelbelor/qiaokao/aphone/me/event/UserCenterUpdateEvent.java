/*
 * Event object carrying two integers; the no-argument constructor leaves both at 0.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class UserCenterUpdateEvent {
    public static final int DEFAULT_VALUE = 1;
    public int x;
    public int y;

    public UserCenterUpdateEvent(int x,int y) {
        this.x=x;
        this.y=y;
    }
    public UserCenterUpdateEvent() {

    }
}
