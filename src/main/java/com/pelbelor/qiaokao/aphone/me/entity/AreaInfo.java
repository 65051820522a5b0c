package com.pelbelor.qiaokao.aphone.me.entity;

public class AreaInfo {
    public String name;
    public boolean checked;
}
