/*
 * An ad image and where tapping it leads, with the jump target kept as a string.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

public class CourseAdEntity {
    public String image_url;
    public String jump_op;
}
