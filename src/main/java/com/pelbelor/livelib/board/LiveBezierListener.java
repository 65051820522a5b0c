package com.pelbelor.livelib.board;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;

/**
 * The host of a live board: receives the points that arrive live for the board.
 */
public interface LiveBezierListener {
    void onBezierPoint(LiveBezierPointEntity e);

    /**
     * Same point as onBezierPoint, with the live it belongs to.
     */
    void onBezierPointWithLiveId(LiveBezierPointEntity e, long liveId);
}
