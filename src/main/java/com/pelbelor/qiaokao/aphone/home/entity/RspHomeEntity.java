/*
 * Home screen data: tab menus, subject options and difficulty options, each as a list.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.util.ArrayList;

public class RspHomeEntity {
    public ArrayList<MenuEntity> menus;
    public ArrayList<HomeCommonSelect> subjects;
    public ArrayList<TagSelectEntity> diffcults;
}
