/*
 * Connects a live-room activity to an instant-messaging client. The constructor creates an
 * ImClient with the room's token, installs a listener and logs in with the MD5 hex of the current
 * user id. Coming online joins the room's group and asks for the account's groups; the reply quits
 * every group except the room's one. Only live messages from the room's system account are passed
 * to the activity, and a PING from it gets a PING back. sendLiveMsg posts to the group and
 * sendStatusMsg to the system account, while leaveRoom reports a student leaving and then quits
 * the group or logs out.
 */
package com.pelbelor.qiaokao.aphone.live.viewmodel;

import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImBaseMsg;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.support.LiveLog;
import com.pelbelor.live.baidu.live.controller.Md5Util;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatManager {

    /**
     * The class hash masked to its low 16 bits, so the value lies between 0 and 65535.
     */
    public static final int CLASS_ID = LiveChatManager.class.hashCode() & 0xffff;
    private ImClient imController;
    /**
     * Receives every accepted live message through handleImMessage.
     */
    private LiveBDActivity activity;
    private RspLiveEntity entity;

    public LiveChatManager(LiveBDActivity activity, RspLiveEntity entity) {
        this.activity = activity;
        this.entity = entity;
        // The login account comes from the app's user id, and initIm hashes it before logging in.
        initIm(entity.im_token,String.valueOf(AppContext.getInstance().getUserId()));
    }

    private void initIm(String token,String account) {
        // The messaging library has its own application holder, which is filled from the live
        // library's before the client is built.
        com.pelbelor.im.app.global.AppContext.setApplication(AppContext.getApplication());
        imController = new ImClient(token, 2882303761517643344L, 55);
        // The callbacks chain together: going online joins the group and queries the group list,
        // the list reply quits the other groups, and each quit arrives in onQuitUnlimitedGroup.
        imController.setListener(new ImEventListener() {

            @Override
            public void onServerAck(String s) {
                super.onServerAck(s);
            }

            @Override
            public void onMessage(ImChatMsg imChatMsg) {
                super.onMessage(imChatMsg);
                ImBaseMsg msg = imChatMsg.getMsg();
                if (msg instanceof ImLiveMsg) {
                    // Direct messages from any account except system_account are dropped without
                    // notice.
                    if (imChatMsg.getFromAccount().equals(entity.system_account)) {
                        ImLiveMsg imLiveMsg = (ImLiveMsg) msg;
                        //心跳包消息
                        if (imLiveMsg.type == LiveMsgType.PING.getCode()) {
                            sendStatusMsg(LiveMsgType.PING);
                            return;
                        }
                        activity.handleImMessage(imLiveMsg.type, imLiveMsg.content);
                    }
                }
            }

            @Override
            public void onUnlimitedGroupMessage(ImChatMsg imChatMsg) {
                super.onUnlimitedGroupMessage(imChatMsg);
                ImBaseMsg msg = imChatMsg.getMsg();
                if (msg instanceof ImLiveMsg) {
                    if (imChatMsg.getFromAccount().equals(entity.system_account)) {
                        // Group traffic is accepted only when it is marked single or its topic id
                        // equals the room's group_id; unlike onMessage, a PING here is passed on
                        // to the activity.
                        if (imChatMsg.getSingle() || imChatMsg.getTopicId() == entity.group_id) {
                            ImLiveMsg imLiveMsg = (ImLiveMsg) msg;
                            activity.handleImMessage(imLiveMsg.type, imLiveMsg.content);
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(boolean online) {
                super.onStatusChanged(online);
                // Each time the client comes online it rejoins the room group and asks for its
                // group list, which arrives in onUnlimitedGroups.
                if (online) {
                    imController.joinGroup(Long.valueOf(entity.group_id));
                    imController.queryGroups();
                    LiveLog.log("Im上线了");
                } else {
                    LiveLog.log("Im下线了");
                }
            }

            @Override
            public void onJoinUnlimitedGroup(long topicId, int code, String errMsg) {
                super.onJoinUnlimitedGroup(topicId, code, errMsg);
                if (code == 0) {
                    LiveLog.log(String.format(Locale.CHINA, "加群%s成功", topicId));
                } else {
                    LiveLog.log(String.format(Locale.CHINA, "加群%s失败：%s", topicId, errMsg));
                }
            }

            @Override
            public void onQuitUnlimitedGroup(long topicId, int code, String errMsg) {
                super.onQuitUnlimitedGroup(topicId, code, errMsg);
                LiveLog.log("退群：topicId=%s;code=%s;errMsg=%s", topicId, code, errMsg);
                // Quits of other groups, such as those requested in onUnlimitedGroups, are only
                // logged; quitting the room's own group logs the client out.
                if (!(entity.group_id == topicId)) {
                    return;
                }
                if (imController.isLoggedIn()) {
                    imController.logout();
                }
            }

            @Override
            public void onUnlimitedGroups(String content, boolean isSuccess) {
                super.onUnlimitedGroups(content, isSuccess);
                if (isSuccess) {
                    try {
                        // Expects an object whose "data" array holds group ids, which are compared
                        // as text with group_id; for example, data ["101","205"] with group_id 205
                        // quits only 101. A malformed reply is only logged.
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int count = jsonArray.length();
                        String id;
                        for (int i = 0; i < count; i++) {
                            id = jsonArray.getString(i);
                            if (!id.equals(String.valueOf(entity.group_id))) {
                                LiveLog.log("退群：" + id);
                                imController.quitGroup(Long.valueOf(id));
                            }
                        }
                    } catch (JSONException e) {
                        LiveLog.log(e.getMessage());
                    }
                }
            }


        });
        try {
            // A false login result and any exception from hashing or login are both only logged,
            // which leaves the client built but not logged in.
            if(!imController.login(Md5Util.md5Hex(account))){
                LiveLog.log("im登陆流程没走通");
            }
        } catch (Exception e) {
            LiveLog.log("登陆时Md5运算发生错误："+e.getMessage());
            LiveLog.log("im登陆流程没走通");
        }
    }

    //发送消息
    public void sendLiveMsg(LiveMsgType msgType, String msgJsonString) {
        ImLiveMsg imLiveMsg = new ImLiveMsg();
        imLiveMsg.type = msgType.getCode();
        imLiveMsg.content = msgJsonString;
        imLiveMsg.liveId = entity.live_id;
        // The message goes to the group id as text, and unlike sendStatusMsg there is no login
        // check first.
        imController.sendMessage(String.valueOf(entity.group_id), imLiveMsg);
    }

    //向系统账号发送状态消息
    public void sendStatusMsg(LiveMsgType msgType) {
        ImLiveMsg imLiveMsg = new ImLiveMsg();
        imLiveMsg.type = msgType.getCode();
        imLiveMsg.liveId = entity.live_id;
        // Nothing is sent when the client is missing or not logged in; the reason is only logged.
        if (imController == null || !imController.isLoggedIn()) {
            if (imController == null) {
                LiveLog.log("消息未发送，null == imControler:");
            } else {
                LiveLog.log("消息未发送，imControler.isOnline():" + imController.isLoggedIn());
            }
        } else {
            imController.sendMessage(String.valueOf(entity.system_account), imLiveMsg);
        }
    }

    public void leaveRoom(LiveConfig liveConfig) {
        if (liveConfig != null) {
            // A leave report goes to the system account only for a non-speaker, and only when a
            // config is given.
            if (!liveConfig.isSpeaker) {
                sendStatusMsg(LiveMsgType.REPORT_STUDENT_LEAVE_ROOM);
            }
        }
        //尝试去退群
        if (imController != null) {
            // When logged in with a config, the topic is quit and onQuitUnlimitedGroup logs out if
            // that topic is the room's group; in every other case the client logs out directly.
            if (imController.isLoggedIn() && liveConfig != null) {
                imController.quitGroup(Long.valueOf(liveConfig.imTopicId));
            } else {
                imController.logout();
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
