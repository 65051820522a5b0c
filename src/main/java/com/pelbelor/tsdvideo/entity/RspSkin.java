package com.pelbelor.tsdvideo.entity;

/**
 * A video background: a colour or an image (portrait and landscape).
 */
public class RspSkin {
    public static final int SKIN_TYPE_COLOR = 1;
    public static final int SKIN_TYPE_IMAGE = 2;

    public int id;
    /**
     * One of SKIN_TYPE_COLOR or SKIN_TYPE_IMAGE, choosing between the colour and the image fields.
     */
    public int type;
    public String back_img_color;
    public String back_img_url;
    public String back3_img_url; //landscape
    public String back_img_local_path;
    public String back_img_local_path_landspace;
}
