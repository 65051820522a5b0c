package com.pelbelor.qiaokao.aphone.subscribe.entity;

public class AlbumEntity {
    public String name;
    public String cover_img_url;
}
