/*
 * Default callbacks for IM events: each method logs its arguments to Logcat, most as fastjson
 * JSON, so a subclass overrides only the events it handles. The events cover incoming messages,
 * connection status, server acks, and group request results identified by a packetId with a
 * success flag. They also cover history pulls, send results and timeouts, and unlimited-group
 * results, which carry a long topicId with an error code and message.
 */
package com.pelbelor.im.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.pelbelor.im.sdk.bean.ImChatMsg;

public abstract class ImEventListener {
    /**
     * False unless a subclass overrides it; nothing in this class reads it.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Serializes the whole message, so a large message gives a long error-level log line.
     */
    public void onMessage(ImChatMsg msg) {
        Log.e("onHandleMessage", JSON.toJSONString(msg));
    }

    public void onGroupMessage(ImChatMsg msg) {
        Log.e("onHandleGroupMessage", JSON.toJSONString(msg));
    }

    public void onUnlimitedGroupMessage(ImChatMsg msg) {
        Log.e("UnlimitedGroupMessage", JSON.toJSONString(msg));
    }

    /**
     * Logged as the JSON literal true or false.
     */
    public void onStatusChanged(boolean status) {
        Log.e("onHandleStatusChanged", JSON.toJSONString(status));
    }

    /**
     * A String passed through JSON.toJSONString appears wrapped in quotes.
     */
    public void onServerAck(String packetId) {
        Log.e("onHandleServerAck", JSON.toJSONString(packetId));
    }


    /**
     * The group-result defaults below log success first, then the packetId, separated by a
     * semicolon.
     */
    public void onCreateGroup(String packetId, boolean success) {
        Log.e("onHandleCreateGroup", "isSuccess:" + success + ";" + packetId);
    }

    public void onQueryGroupInfo(String packetId, boolean success) {
        Log.e("onHandleQueryGroupInfo", "isSuccess:" + success + ";" + packetId);
    }

    public void onQueryGroups(String packetId, boolean success) {
        Log.e("onHandleQueryGroupsOfA", "isSuccess:" + success + ";" + packetId);
    }

    public void onJoinGroup(String packetId, boolean success) {
        Log.e("onHandleJoinGroup", "isSuccess:" + success + ";" + packetId);
    }

    public void onQuitGroup(String packetId, boolean success) {
        Log.e("onHandleQuitGroup", "isSuccess:" + success + ";" + packetId);
    }

    public void onKickGroup(String packetId, boolean success) {
        Log.e("onHandleKickGroup", "isSuccess:" + success + ";" + packetId);
    }

    public void onUpdateGroup(String packetId, boolean success) {
        Log.e("onHandleUpdateGroup", "isSuccess:" + success + ";" + packetId);
    }

    public void onDismissGroup(String packetId, boolean success) {
        Log.e("onHandleDismissGroup", "isSuccess:" + success + ";" + packetId);
    }


    public void onPullP2PHistory(String packetId, boolean success) {
        Log.e("onHandlePullP2PHistory", "isSuccess:" + success + ";" + packetId);
    }

    public void onPullP2THistory(String packetId, boolean success) {
        Log.e("onHandlePullP2THistory", "isSuccess:" + success + ";" + packetId);
    }

    public void onSendMessageResult(MIMCMessage message) {
        Log.e("onHandleSendMessageTim", JSON.toJSONString(message));
    }

    public void onSendGroupMessageTimeout(MIMCGroupMessage message) {
        Log.e("SendGroupMessageTimeout", JSON.toJSONString(message));
    }


    /**
     * The only default logged at info level; String.format takes the long topicId and int code
     * through %d, and context is left out of the line.
     */
    public void onCreateUnlimitedGroup(long topicId, String topicName, int code, String errMsg, Object
            context) {
        Log.i("CreateUnlimitedGroup", String.format
                (
                        "handleCreateUnlimitedGroup topicId:%d topicName:%s " +
                                "code:%d errMsg:%s", topicId, topicName, code, errMsg));
    }

    /**
     * Join and quit results carry an error code and message instead of a success flag.
     */
    public void onJoinUnlimitedGroup(long topicId, int errCode, String errMsg) {
        Log.e("JoinUnlimitedGroup", "topicId=" + topicId + ";code=" + errCode + ";errMsg=" + errMsg);
    }

    public void onQuitUnlimitedGroup(long topicId, int code, String errMsg) {
        Log.e("QuitUnlimitedGroup", "topicId=" + topicId + ";code=" + code + ";errMsg=" + errMsg);

    }

    /**
     * Unlike join and quit, these topic results report a packetId and success flag.
     */
    public void onDismissUnlimitedGroup(String packetId, boolean success) {
        Log.e("DismissUnlimitedGroup", packetId + ":" + success);
    }

    public void onUnlimitedGroupMembers(String packetId, boolean success) {
        Log.e("UnlimitedGroupMembers", packetId + ":" + success);
    }


    public void onUnlimitedGroups(String packetId, boolean success) {
        Log.e("UnlimitedGroups", packetId + ":" + success);
    }

    public void onUnlimitedGroupOnlineUsers(String packetId, boolean success) {
        Log.e("UnlimitedGroupOnlineU", packetId + ":" + success);
    }

    /**
     * Acks and online messages are logged as fastjson JSON, like the other message callbacks.
     */
    public void onOnlineMessageAck(MIMCOnlineMessageAck ack) {
        Log.e("OnlineMessageAck", JSON.toJSONString(ack));
    }

    public void onOnlineMessage(MIMCMessage message) {
        Log.e("handleOnlineMessage", JSON.toJSONString(message));
    }
}
