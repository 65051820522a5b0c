package com.pelbelor.livelib.entity;

/**
 * One point of a board stroke, or one board action (pTag 3), as read from a stroke record.
 */
public class LiveBezierPointEntity {
    public long id;
    public long lId;
    /**
     * ChatRoom sets it to the record's time times 10.
     */
    public long timePoint;
    /** 0 starts a stroke, 1 continues it, 2 ends it, 3 is an action */
    public short pTag;
    /**
     * The page the point or action belongs to.
     */
    public int pNO;
    public int color;
    public int switchAnswerAndQuestion;
    public float x;
    public float y;
    public float force;
    public float strokeWidth;
    public boolean showAnswerOrQuestion;
    public boolean clearScreen;
    public boolean pageTurning;
    public boolean doAction;
    public boolean isEraser;
}
