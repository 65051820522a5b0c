package com.pelbelor.qiaokao.aphone.home.entity;

/**
 * The printed content area of a question page image, in pixels.
 */
public class TemplateConfigInfo {
    /**
     * Origin of the printed area within the page image; width and height below extend from it.
     */
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_width;
    public int print_content_height;
}
