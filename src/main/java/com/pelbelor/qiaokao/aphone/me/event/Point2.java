package com.pelbelor.qiaokao.aphone.me.event;

public class Point2 {
    public static final int DEFAULT_VALUE = 1;
    public int x;
    public int y;

    public Point2(int x,int y) {
        this.x=x;
        this.y=y;
    }
    public Point2() {

    }
}
