/*
 * A school from the school list; checked marks the tapped one.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class SchoolInfo {
    public long school_id;
    public String name;
    public boolean checked;
}
