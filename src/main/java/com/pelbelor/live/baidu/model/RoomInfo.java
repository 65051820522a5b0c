package com.pelbelor.live.baidu.model;

/**
 * Room summary. The meaning of type is not defined here.
 */
public class RoomInfo {
    public String liveId;
    public String title;
    public int type;

    public RoomInfo() {
    }

    public RoomInfo(String liveId, String title, int type) {
        this.liveId = liveId;
        this.title = title;
        this.type = type;
    }
}
