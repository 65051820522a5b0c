/*
 * Paging and filter values that LiveListRequest copies one-to-one into its parameters.
 */
package com.pelbelor.qiaokao.aphone.live.entity.req;

public class ReqLiveList {
    public int page_no;
    public int page_size;
    public int type; //1: all lives, 2: followed
    public int live_no;
}
