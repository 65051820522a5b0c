package com.pelbelor.qiaokao.aphone.me.entity;

public class SchoolInfo {
    public String name;
    public boolean checked;
}
