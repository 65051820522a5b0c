/*
 * An album of a subscription account: its id, its name and the address of its cover image.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

public class AlbumEntity {
    public int album_id;
    public String name;
    public String cover_img_url;
}
