/*
 * Wraps one MIMCUser and turns its callbacks into ImEventListener calls. login builds the user
 * with this object as its handler, so sending and every topic call need login first. Outgoing
 * ImBaseMsg objects go out as UTF-8 JSON, and incoming payloads are parsed back as ImLiveMsg
 * inside an ImChatMsg. Plain-group requests do no network work and report failure to the listener
 * at once, on the caller's thread. Topic queries read the user's unlimited-group lists and answer
 * with {"data": ...} JSON, and the status from the last onStatusChanged is kept for getStatus.
 */
package com.pelbelor.im.sdk.util;

import com.alibaba.fastjson.JSON;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImBaseMsg;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.util.MimcConstants.OnlineStatus;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * The MIMC user of one account, with its events turned into ImEventListener calls. Messages travel
 * as the JSON of the ImLiveMsg, of biz type TEXT. Topics are MIMC's unlimited groups; the plain
 * groups are kept by the MIMC server's group service, which is not reached here, so those requests
 * are answered as failed.
 */
public class MimcConnection implements MIMCUser.Handler {
    /**
     * Used by both encode and decode, so payload bytes round-trip with the same charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String token;
    private final long appId;
    private ImEventListener listener;
    private MIMCUser user;
    /**
     * Volatile because onStatusChanged writes it from the SDK's callbacks while getStatus may be
     * read on another thread; it is OFFLINE until the first change.
     */
    private volatile OnlineStatus status = OnlineStatus.OFFLINE;

    public MimcConnection(String token, long appId, int pingInterval) {
        this.token = token;
        this.appId = appId;
    }

    public void setListener(ImEventListener listener) {
        this.listener = listener;
    }

    /** The user of this account, ready to log in; an earlier one is destroyed. */
    public MIMCUser login(String account) {
        // Destroying the previous user first keeps at most one MIMCUser alive per connection when
        // login is called again, for example with another account.
        if (user != null) {
            user.destroy();
        }
        // Passing this as the handler routes all of the new user's events into the overrides
        // below.
        user = new MIMCUser(appId, account, token, this);
        return user;
    }

    public MIMCUser getUser() {
        return user;
    }

    public OnlineStatus getStatus() {
        return status;
    }

    public void sendMessage(String account, ImBaseMsg message, String bizType) {
        // Needs login first, because user is null until then.
        user.sendMessage(account, encode(message), bizType);
    }

    public void sendGroupMessage(long topicId, ImBaseMsg message, String bizType, boolean unlimitedGroup) {
        // Only unlimited groups (topics) can be sent to; any other group send is reported straight
        // away as a send timeout with a null packet.
        if (unlimitedGroup) {
            user.sendUnlimitedGroupMessage(topicId, encode(message), bizType);
        } else if (listener != null) {
            listener.onSendGroupMessageTimeout(null);
        }
    }

    public void createGroup(String topicName, String accounts) {
        // Answered synchronously with null data and false; nothing is sent to the server.
        if (listener != null) listener.onCreateGroup(null, false);
    }

    public void dismissGroup(String topicId) {
        if (listener != null) listener.onDismissGroup(null, false);
    }

    public void queryGroupInfo(String topicId) {
        if (listener != null) listener.onQueryGroupInfo(null, false);
    }

    public void queryGroupData(String topicId) {
        if (listener != null) listener.onQueryGroupInfo(null, false);
    }

    public void queryJoinedGroups() {
        if (listener != null) listener.onQueryGroups(null, false);
    }

    public void addGroupMembers(String topicId, String accounts) {
        if (listener != null) listener.onJoinGroup(null, false);
    }

    public void kickGroupMembers(String topicId, String accounts) {
        if (listener != null) listener.onKickGroup(null, false);
    }

    public void updateGroup(String topicId, String topicName, String topicData, String owner) {
        if (listener != null) listener.onUpdateGroup(null, false);
    }

    public void pullGroupHistory(String selfAccount, String topicId, String startDate, String endDate) {
        if (listener != null) listener.onPullP2THistory(null, false);
    }

    public void queryTopicMembers(long topicId) {
        // The member list is wrapped as {"data": ...} by the same helper queryTopics uses, and
        // reported as a success.
        if (listener != null) listener.onUnlimitedGroupMembers(list(user.getUnlimitedGroupMembers(topicId)), true);
    }

    public void quitTopic(long topicId) {
        // No context object is passed, so the quit result comes back without one.
        user.quitUnlimitedGroup(topicId, null);
    }

    /** Answers onUnlimitedGroups with {"data":["topicId",...]}. */
    public void queryTopics() {
        List<Long> ids = user.getUnlimitedGroups();
        String[] data = new String[ids.size()];
        // Ids become strings, so ids 12 and 34 give {"data":["12","34"]}.
        for (int i = 0; i < data.length; i++) data[i] = String.valueOf(ids.get(i));
        if (listener != null) listener.onUnlimitedGroups(list(data), true);
    }

    private static String list(Object data) {
        return JSON.toJSONString(Collections.singletonMap("data", data));
    }

    private static byte[] encode(ImBaseMsg message) {
        return JSON.toJSONString(message).getBytes(UTF8);
    }

    private static ImBaseMsg decode(byte[] payload) {
        // Every payload is parsed as ImLiveMsg, whatever its biz type.
        return JSON.parseObject(new String(payload, UTF8), ImLiveMsg.class);
    }

    @Override
    public void onStatusChanged(OnlineStatus status) {
        this.status = status;
        // The listener only learns online or not; every status other than ONLINE is passed as
        // false.
        if (listener != null) listener.onStatusChanged(status == OnlineStatus.ONLINE);
    }

    @Override
    public void onMessage(MIMCMessage message) {
        // Direct messages are marked single and given topic id 0.
        if (listener != null) listener.onMessage(new ImChatMsg(decode(message.getPayload()), message.getFromAccount(), true, 0));
    }

    @Override
    public void onUnlimitedGroupMessage(MIMCGroupMessage message) {
        if (listener != null) listener.onUnlimitedGroupMessage(new ImChatMsg(decode(message.getPayload()), message.getFromAccount(), false, message.getTopicId()));
    }

    @Override
    public void onServerAck(String packetId) {
        if (listener != null) listener.onServerAck(packetId);
    }

    @Override
    public void onCreateUnlimitedGroup(long topicId, String topicName, int code, String errMsg, Object context) {
        // Creation results keep the request's context, unlike the join and quit results below,
        // which drop it.
        if (listener != null) listener.onCreateUnlimitedGroup(topicId, topicName, code, errMsg, context);
    }

    @Override
    public void onJoinUnlimitedGroup(long topicId, int code, String errMsg, Object context) {
        if (listener != null) listener.onJoinUnlimitedGroup(topicId, code, errMsg);
    }

    @Override
    public void onQuitUnlimitedGroup(long topicId, int code, String errMsg, Object context) {
        if (listener != null) listener.onQuitUnlimitedGroup(topicId, code, errMsg);
    }

    @Override
    public void onDismissUnlimitedGroup(long topicId, int code, String errMsg, Object context) {
        // Code 0 counts as success; the topic id is handed on as a string.
        if (listener != null) listener.onDismissUnlimitedGroup(String.valueOf(topicId), code == 0);
    }
}
