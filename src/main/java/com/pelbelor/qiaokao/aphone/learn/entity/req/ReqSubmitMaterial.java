/*
 * The chosen grade, version and book, with both ids and names, that SubmitMaterialRequest sends.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqSubmitMaterial {
    public int grade_id;
    public String grade_name;
    public int version_id;
    public String version_name;
    public int book_id;
    public String book_name;
}
