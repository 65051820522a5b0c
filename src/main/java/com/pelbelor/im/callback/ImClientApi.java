package com.pelbelor.im.callback;

import com.pelbelor.im.sdk.bean.ImBaseMsg;

/**
 * Client contract for the IM layer; events come back through the ImEventListener given to
 * setListener. Groups named by a String id are plain groups; topics (long ids) are the unlimited
 * groups a live room uses.
 */
public interface ImClientApi {

    /**
     * Set the listener before login or connect, so early status and message callbacks are not
     * lost.
     */
    void setListener(ImEventListener listener);

    boolean login(String account);

    boolean logout();

    boolean isReady();

    boolean isLoggedIn();

    void sendMessage(String account, ImBaseMsg imChatMsg);

    void createGroup(String topicName, String accounts);

    void dismissGroup(String topicId);

    void queryJoinedGroups();

    void addGroupMembers(String topicId, String accounts);

    void queryGroupInfo(String id);

    void kickGroupMembers(String topicId, String accounts);

    void updateGroup(String topicId, String topicName, String topicData, String owner);

    void queryGroupData(String topicId);

    /**
     * Group sends that time out are reported through onSendGroupMessageTimeout.
     */
    void sendGroupMessage(String topicId, ImBaseMsg imChatMsg);

    void pullGroupHistory(String selfAccount, String topicId, String startDate, String endDate);

    void createTopic(String topicName);

    void joinGroup(long topicId);

    void unsubscribeTopic(long topicId);

    void sendTopicMessage(long topicId, ImBaseMsg message);

    String quitGroup(long topicId);

    void dismissTopic(long topicId);

    void queryTopicMembers(long topicId);

    void queryGroups();
}
