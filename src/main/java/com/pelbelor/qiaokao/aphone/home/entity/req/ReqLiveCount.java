/*
 * Request body naming the live whose summary or recommendations are fetched.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLiveCount {
    public int live_id;
}
