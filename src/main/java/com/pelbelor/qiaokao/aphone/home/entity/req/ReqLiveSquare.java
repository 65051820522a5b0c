/*
 * Paging and subject parameters, plus the op_path that picks the list.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLiveSquare {
    public String op_path;
    public int page_no;
    public int page_size;
    public int subject;
}
