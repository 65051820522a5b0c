/*
 * Request body naming a live room by its live_id.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLive {
    public int live_id;
}
