/*
 * Request body for score lists: an operation path, a subject, and the page number and size.
 */
package com.pelbelor.qiaokao.aphone.score.entity.req;

public class ReqScore {
    public String op_path;
    public int subject;
    public int page_no;
    public int page_size;
}
