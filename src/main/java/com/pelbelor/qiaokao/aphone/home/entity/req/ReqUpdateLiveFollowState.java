/*
 * Request body for following a live; status is the current follow state.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqUpdateLiveFollowState {
    public int live_id;
    public int status;
}
