package com.pelbelor.livelib.engine.player;

import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.view.LiveRecordPlayView;

/**
 * A live room as its host sees it: join with bind, talk to the server account, leave.
 */
public interface LivePlayer {
    void setDataSource(LiveEventListener dataSource);

    /**
     * Joins the room of config and draws its board in view.
     */
    void bind(LiveRecordPlayView view, LiveConfig config);

    void reportStudentLeave();

    void sendMessage(LiveMsgType type, String content);

    /**
     * Sends a message of type without content.
     */
    void sendMessageIfOnline(LiveMsgType type);
}
