/*
 * Connects one live room to the IM client. start stores the room info and video view, then logs
 * in. Each time the client comes online it joins the room's group and queries its groups, and it
 * quits any listed group other than the room's. Live messages from the room's account go to the
 * listener on the video view's UI thread, except heartbeats, which are answered directly. stop
 * reports that the student left and quits the group, and the quit callback then logs out.
 * setListener must be called before start, because the failure paths call the listener without
 * checking it.
 */
package com.pelbelor.live.baidu.live.controller;

import com.pelbelor.im.callback.ImClientApi;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.app.global.AppContext;
import com.pelbelor.im.sdk.bean.ImBaseMsg;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.live.baidu.live.BDCloudVideoView;
import com.pelbelor.livelib.support.LiveLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveImController {
    protected ImClientApi imController;

    protected LiveInfo info;

    protected LiveListener listener;
    private BDCloudVideoView videoView;

    public void start(LiveInfo info, BDCloudVideoView videoView) {
        this.info = info;
        this.videoView = videoView;
        login(info.imToken, info.userAccount, info.appId, info.pingInterval);
    }


    public void stop() {
        // The leave report is skipped once the room has ended. sendType also drops it silently
        // when the client is not logged in.
        if (info != null) {
            if (!info.ended) {
                sendType(LiveMsgType.REPORT_STUDENT_LEAVE_ROOM);
            }
        }
        if (null != imController) {
            // When logged in, the client quits the group here, and logout happens later in
            // onQuitUnlimitedGroup for the room's group. When not logged in, it logs out directly.
            if (imController.isLoggedIn()) {
                imController.quitGroup(Long.valueOf(info.topicId));
            } else {
                imController.logout();
            }
        }
        listener.onDestroy();
    }

    /**
     * 登陆im
     */
    private void login(String imToken, String account, long appId, int pingInterval) {
        // The IM client takes the application from LiveGlobalData, so LiveGlobalData.init must
        // have run already, or this throws.
        AppContext.setApplication(LiveGlobalData.getApplication());
        imController = new ImClient(imToken, appId, pingInterval);
        imController.setListener(new ImEventListener() {

            @Override
            public void onServerAck(String msgId) {
                super.onServerAck(msgId);
                if (listener != null) {
                    listener.onAck(msgId);
                }
                LiveLog.log("yy-----发送消息成功");
            }

            @Override
            public void onMessage(ImChatMsg singleMessage) {
                super.onMessage(singleMessage);
                if (listener != null) {
                    ImBaseMsg msg = singleMessage.getMsg();
                    //消息类型符合，再判断是否是该房间发的消息
                    if (msg instanceof ImLiveMsg && singleMessage.getFromAccount().equals(info.account)) {
                        final ImLiveMsg liveMsg = (ImLiveMsg) msg;
                        // A heartbeat is answered at once with a PING of its own and is never
                        // passed to the listener.
                        if (liveMsg.type == LiveMsgType.PING.getCode()) {
                            sendType(LiveMsgType.PING);
                            return;
                        }
                        LiveLog.log("yy-----单聊消息到了type：" + liveMsg.type + "\tcontent:" + liveMsg.content);
                        // Posting to the video view runs the listener call on that view's UI
                        // thread.
                        videoView.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessage(liveMsg.type, liveMsg.content);
                            }
                        });
                    }
                }
            }

            @Override
            public void onUnlimitedGroupMessage(ImChatMsg singleMessage) {
                super.onUnlimitedGroupMessage(singleMessage);
                if (listener != null) {
                    ImBaseMsg msg = singleMessage.getMsg();
                    //消息类型符合，再判断是否是该房间发的消息
                    if (msg instanceof ImLiveMsg && singleMessage.getFromAccount().equals(info.account)) {
                        //判断是单聊还是群聊，群聊的时候，判断msg.getTopId()和房间id是否一样
                        if (singleMessage.getSingle() || singleMessage.getTopicId() == Long.valueOf(info.topicId)) {
                            final ImLiveMsg liveMsg = (ImLiveMsg) msg;
                            LiveLog.log("yy-----广播消息到了type：" + liveMsg.type + "\tcontent:" + liveMsg.content);
                            videoView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onMessage(liveMsg.type, liveMsg.content);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(boolean online) {
                super.onStatusChanged(online);
                if (online) {
                    // The room group is joined again every time the client comes back online, not
                    // just at the first login.
                    imController.joinGroup(Long.valueOf(info.topicId));
                    imController.queryGroups();
                    LiveLog.log("yy-----Im上线了");
                } else {
                    LiveLog.log("yy-----Im下线了");
                    // Going offline is reported to the listener only while the client reports
                    // isReady.
                    if (listener != null && imController.isReady()) {
                        listener.onImOffline();
                    }
                }
            }

            @Override
            public void onJoinUnlimitedGroup(long topId, int code, String error) {
                super.onJoinUnlimitedGroup(topId, code, error);
                // Code 0 means the join succeeded. Success is posted to the UI thread, while
                // failure calls onJoinFailed on the current thread.
                if (code == 0) {
                    LiveLog.log(String.format(Locale.CHINA, "yy-----加群%s成功", topId));
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoined();
                        }
                    });
                } else {
                    LiveLog.log(String.format(Locale.CHINA, "yy-----加群%s失败：%s", topId, error));
                    listener.onJoinFailed();
                }
            }

            @Override
            public void onQuitUnlimitedGroup(long topId, int code, String msg) {
                super.onQuitUnlimitedGroup(topId, code, msg);
                LiveLog.log("yy-----退群：topicId=%s;code=%s;errMsg=%s", topId, code, msg);
                // Only quitting the room's own group leads to logout. Quitting the other groups
                // found in onUnlimitedGroups keeps the login active.
                if (info.topicId.equals(String.valueOf(topId))) { //退出直播房间的群
                    if (imController.isLoggedIn()) {
                        imController.logout();
                    }
                }
            }

            @Override
            public void onUnlimitedGroups(String data, boolean success) {
                super.onUnlimitedGroups(data, success);
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Expects an object whose data array lists topic ids as strings. For
                        // example, {"data":["5","7"]} with room topic "7" quits group 5. A
                        // malformed body is only logged.
                        JSONArray array = jsonObject.getJSONArray("data");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            String topicId = array.getString(i);
                            if (!topicId.equals(info.topicId)) {//退群
                                LiveLog.log("yy-----查询结果退群：" + topicId);
                                imController.quitGroup(Long.valueOf(topicId));
                            }
                        }
                    } catch (JSONException e1) {
                        LiveLog.log(e1.getMessage());
                    }
                }
            }
        });
        try {
            // The account is sent as its uppercase MD5 hex. Either a false result or an exception
            // counts as a failed join, so listener must already be set when start is called.
            if (!imController.login(Md5Util.md5Hex(account))) {
                listener.onJoinFailed();
                LiveLog.log("yy-----im登陆流程没走通");
            }
        } catch (Exception e1) {
            listener.onJoinFailed();
            LiveLog.log("yy-----登陆时Md5运算发生错误："+e1.getMessage());
            LiveLog.log("yy-----im登陆流程没走通");
        }
    }

    /**
     * 发送评论
     *
     * @param messageType 评论的消息类型
     * @param content  评论的内容
     */
    public void sendComment(LiveMsgType messageType, String content) {
        // Unlike sendType, this sends without checking the client or its login state, so start
        // must have run, since info and imController are used directly.
        ImLiveMsg msg = new ImLiveMsg();
        msg.type = messageType.getCode();
        msg.content = content;
        msg.liveId = info.liveId;
        imController.sendMessage(info.account, msg);
        LiveLog.log("yy-----发送评论消息type：" + msg.type + "\tliveId:" + msg.liveId+ "\tcontent:" + msg.content);
    }

    /**
     * 发送消息，不带文本内容
     * @param messageType 消息类型
     */
    public void sendType(LiveMsgType messageType) {
        ImLiveMsg msg = new ImLiveMsg();
        msg.type = messageType.getCode();
        msg.liveId = info.liveId;
        // The message is built first, then dropped with only a log line if the client is missing
        // or not logged in.
        if(imController == null || !imController.isLoggedIn() ){
            if (null == imController) {
                LiveLog.log("消息未发送，null == imControler:");
            } else {
                LiveLog.log( "消息未发送，imControler.isOnline():" + imController.isLoggedIn());
            }
            return;
        }
        imController.sendMessage(info.account, msg);
        LiveLog.log("yy-----发送类型消息type：" + msg.type + "\tliveId:" + msg.liveId);
    }

    public void setListener(LiveListener listener) {
        this.listener = listener;
    }
}
