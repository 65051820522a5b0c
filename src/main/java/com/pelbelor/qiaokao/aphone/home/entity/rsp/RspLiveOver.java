/*
 * Pairs an ended live's summary with the lives recommended after it.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

import java.util.List;

public class RspLiveOver {
    public RspLiveCount rspLiveCount;
    public List<RspLiveSquareEntity> rspRecommend;
}
