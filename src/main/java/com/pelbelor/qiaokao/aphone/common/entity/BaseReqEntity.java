package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * Params of a request: the server call (op_path) and paging.
 */
public class BaseReqEntity implements Serializable {
    public String op_path;
    public int page_no;
    /**
     * Paging fields stay 0 when a request leaves them unset.
     */
    public int page_size;
}
