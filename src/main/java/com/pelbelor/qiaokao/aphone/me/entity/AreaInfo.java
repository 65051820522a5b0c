/*
 * An area from the area list; checked marks the tapped one.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class AreaInfo {
    public String area_code;
    public String name;
    public boolean checked;
}
