/*
 * A tab's label and type. The type holds one of the TYPE_ constants, which are distinct ids from 1
 * to 8.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

/**
 * One bottom tab of the main screen.
 */
public class MenuEntity {
    /**
     * These values are compared against type, so each one must stay unique.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_SCORE = 2;
    public static final int TYPE_ASSISTANT = 3;
    public static final int TYPE_SUBSCRIBE = 4;
    public static final int TYPE_ME = 5;
    public static final int TYPE_EMPTY = 6;
    public static final int TYPE_LEARN = 7;
    public static final int TYPE_LIVE = 8;

    public String name;
    public int type;

    public MenuEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
