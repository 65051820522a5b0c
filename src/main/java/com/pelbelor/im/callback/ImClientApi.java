package com.pelbelor.im.callback;

import com.pelbelor.im.sdk.bean.ImBaseMsg;

/**
 * Client contract for the IM layer; events come back through the ImEventListener given to
 * setListener.
 */
public interface ImClientApi {

    void initialize(String appId, String appKey, String userId, String token);

    /**
     * Set the listener before login or connect, so early status and message callbacks are not
     * lost.
     */
    void setListener(ImEventListener listener);

    boolean isReady();


    boolean isLoggedIn();

    boolean isConnected();

    /**
     * Takes signed chat data, separate from the token passed to initialize.
     */
    void login(String chatData,String sign);

    void connect();

    void disconnect();

    void fetchOfflineMessages(String param);

    boolean isOnline(String groupId);

    String getTopicName(long topicId);

    void joinTopic(String topicId, String message);

    void pullP2PHistory(String msgId);

    /**
     * Group sends that time out are reported through onSendGroupMessageTimeout.
     */
    void sendGroupMessage(String cloud, ImBaseMsg imChatMsg);

    void sendMessage(String account, ImBaseMsg imChatMsg);

    void sendTopicMessage(long topicId, ImBaseMsg message);

    void subscribeTopic(long topicId);

    void updateGroup(String groupId, String imGroupInfo);

    void queryGroupInfo(String id);

    void unsubscribe(String account);

    void createGroup(String groupId, String operator, String ownerAccount, String groupInfo);

    void dismissTopic(long groupId);

    void leaveTopic(long groupId);

    void deleteTopic(long topicId);


}
