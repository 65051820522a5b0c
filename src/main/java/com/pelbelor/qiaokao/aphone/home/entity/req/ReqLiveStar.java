/*
 * Request body for praising a live; status is the wanted praise state.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLiveStar {
    public int live_id;
    public int status;
}
