/*
 * Wraps a MIMC connection behind the ImClientApi interface and checks preconditions before each
 * request reaches MimcConnection or the MIMCUser it holds. The constructor builds the connection
 * from the token, app ID and ping interval. It also installs a logger for the MIMC library that
 * forwards to Android logging only while loggingEnabled is true. Callers log in first. Every group
 * and topic method then runs the same guards in order: network availability, an ONLINE connection
 * status, and then its own arguments where it has any, stopping at the first failure with a toast.
 * Toasts go through one reused Toast object and, like the logger, appear only while loggingEnabled
 * is true.
 */
package com.pelbelor.im.sdk.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.util.MimcConstants.OnlineStatus;
import com.xiaomi.msg.logger.Logger;
import com.xiaomi.msg.logger.MIMCLog;
import com.pelbelor.im.app.global.AppContext;
import com.pelbelor.im.callback.ImClientApi;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImBaseMsg;
import com.pelbelor.im.sdk.util.MimcConnection;

/**
 * 功能需求：im 操作
 * 实现步骤：首先需要登录
 */

public
class ImClient implements ImClientApi {

    /**
     * Created lazily by showToast and then reused, so each message goes through this same Toast
     * object rather than a new one.
     */
    private Toast toast;

    /**
     * User-facing texts shown by showToast when a guard fails; the methods that take a long ID
     * also show the group ID text when that ID is zero or negative.
     */
    private static final String networkErrorMsg = "网络不可用";

    /**
     * Shown when the connection status is not ONLINE; createGroup shows its own literal text for
     * that case instead of this constant.
     */
    private static final String loginErrorMsg = "登录异常";

    private static final String memberRequiredMsg = "请指定群成员";

    private static final String groupIdRequiredMsg = "请指定群ID";

    private static final String selfAccountRequiredMsg = "请指定自己账户";

    /**
     * pullGroupHistory checks only that the start and end values are non-empty, not their format.
     */
    private static final String startTimeRequiredMsg = "请指定开始日期时间";

    private static final String endTimeRequiredMsg = "请指定结束日期时间";

    //MIMC链接
    private MimcConnection connection;
    /** 是否启用日志*/
    private boolean loggingEnabled;
    /** 登录标志*/
    private boolean loggedIn;
    /** 令牌*/
    private final String token;


    /**
     * The connection is built here and nothing in this class sets it back to null, so every public
     * method can call it directly.
     */
    public ImClient(String token,long appId, int pingInterval) {
        this.token = token;
        this.connection = new MimcConnection(token,appId,pingInterval);

        // The logger goes to the static MIMCLog.setLogger and reads loggingEnabled on every call,
        // so a change to that field takes effect on the next log line without reinstalling
        // anything.
        MIMCLog.setLogger(new Logger() {
            // All library output shares this one tag, with the category prefixed to the message:
            // category "net" and message "ok" are logged as "net:ok".
            String tag = "mimc";
            @Override
            public void d(String category, String msg) {
                if (loggingEnabled) {
                    Log.d(tag,category+":"+msg);
                }
            }

            @Override
            public void e(String category, String msg) {
                if (loggingEnabled) {
                    Log.e(tag,category+":"+msg);
                }
            }

            @Override
            public void w(String category, String msg) {
                if (loggingEnabled) {
                    Log.w(tag,category+":"+msg);
                }
            }

            @Override
            public void i(String category, String msg) {
                if (loggingEnabled) {
                    Log.i(tag,category+":"+msg);
                }
            }

            // The throwable variants send only the message to Log and print the stack trace
            // separately with printStackTrace, so the trace is not attached to this log entry.
            @Override
            public void d(String category, String msg, Throwable throwable) {
                if (loggingEnabled) {
                    Log.d(tag,category+":"+msg);
                    throwable.printStackTrace();
                }
            }

            @Override
            public void e(String category, String msg, Throwable throwable) {
                if (loggingEnabled) {
                    Log.e(tag,category+":"+msg);
                    throwable.printStackTrace();
                }
            }

            @Override
            public void w(String category, String msg, Throwable throwable) {
                if (loggingEnabled) {
                    Log.w(tag,category+":"+msg);
                    throwable.printStackTrace();
                }
            }

            @Override
            public void i(String category, String msg, Throwable throwable) {
                if (loggingEnabled) {
                    Log.i(tag,category+":"+msg);
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置连接
     */
    private MimcConnection ensureConnection(long appId,int pingInterval) {
        // The connection is only created here if the constructor's one is null. The appId and
        // pingInterval passed in are used only in that case.
        if(connection == null){
            connection = new MimcConnection(token,appId,pingInterval);
        }

        return connection;
    }

    /**
     * 设置监听器
     */
    @Override
    public void setListener(final ImEventListener listener) {
        // The listener is passed straight to the connection; this class keeps no reference to it.
        this.connection.setListener(listener);


    }

    /**
     *用户登陆
     *
     * @param account 用户账号
     */
    @Override
    public boolean login(String account) {
        // Login checks the network and a non-empty account, but unlike the group methods it does not
        // require an ONLINE state first.
        if (!isNetworkAvailable(AppContext.getApplication())) {
            // An unavailable network returns false before any login attempt, just as an empty
            // account or a null user does, so the boolean alone does not say which case occurred.
            showToast(networkErrorMsg);
            return false;
        }
        if(!TextUtils.isEmpty(account)) {
            // The connection produces the MIMCUser for this account; if it returns null, no login
            // call is made and loggedIn keeps its previous value.
            MIMCUser user = this.connection.login(account);

            if(user != null){
                // loggedIn records what this call returned. It is not updated when the connection
                // state changes later, so isLoggedIn() can disagree with connection.getStatus().
                loggedIn = user.login();
                return loggedIn;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }

    }
    /**
     * 用户登出
     */
    @Override
    public boolean logout() {
        // loggedIn is cleared before anything else, so isLoggedIn() reports false afterwards even
        // when there was no user or the library logout returned false.
        loggedIn = false;
        boolean b = false;
        MIMCUser user = this.connection.getUser();
        if(user != null){
            b = user.logout();
            // destroy() runs even when logout() returned false, and the method returns logout()'s result.
            user.destroy();
        }
        return b;
    }
    /**
     *判断是否初始化好。
     *
     *
     * @return true 已初始化 false 未初始化
     */

     @Override
    public boolean isReady(){

        // Readiness comes from the library user's own online flag rather than from the loggedIn
        // field, so it can change without any call on this class.
        MIMCUser user = this.connection.getUser();
        if(user != null){
            return user.isOnline();
        }
        else {
            return false;
        }

     }

    /**
     *判断用户是否登录
     *
     *
     * @return true 已登录 false 未登录
     */
    @Override
    public boolean isLoggedIn(){
        return loggedIn;
    }

    /**
     * 发送消息
     *
     * @param account 发送对象的ID
     */
    @Override
    public void sendMessage(final String account,final ImBaseMsg message) {
        // Unlike the group methods, a direct message checks neither the network nor the ONLINE
        // status; an empty account or a missing user makes it return silently, with no toast.
        if(!TextUtils.isEmpty(account)){
            MIMCUser user = this.connection.getUser();
            if(user != null){

                // Every direct message is sent with the type string TEXT, whatever the ImBaseMsg
                // contains.
                this.connection.sendMessage(account, message,"TEXT");
            }
        }

    }
    /**
     * 创建一个群组
     *
     * @param topicName 群名称
     * @param accounts 需要加入群组的用户,用逗号分隔
     */

    @Override
    public void createGroup(final String topicName,final String accounts) {
        // The guards run in a fixed order: network, status, name, members. Only the first one that
        // fails shows its toast, so being offline with an empty name shows only the network
        // message.
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast("登陆异常，请重新登陆");
            return;
        }
        if (TextUtils.isEmpty(topicName)) {
            showToast("请指定群名称");
            return;
        }
        if (TextUtils.isEmpty(accounts)) {
            showToast(memberRequiredMsg);
            return;
        }
        // accounts is handed on as one comma-separated string; it is not split or checked for
        // individual names here.
        this.connection.createGroup(topicName,accounts);
    }
    /**
     * 解散一个群组
     *
     * @param topicId 群ID
     */
    @Override
    public void dismissGroup(final String topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        this.connection.dismissGroup(topicId);
    }
    /**
     * 拉取我加入的群组
     */
    @Override
    public void queryJoinedGroups() {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        // This query takes no arguments, so only the network and status guards apply.
        this.connection.queryJoinedGroups();
    }
    /**
     * 群里添加成员
     *
     * @param topicId 群ID
     * @param accounts 加入群组的用户,用逗号分隔
     */
    @Override
    public void addGroupMembers(final String topicId,final String accounts) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        if (TextUtils.isEmpty(accounts)) {
            showToast(memberRequiredMsg);
            return;
        }
        this.connection.addGroupMembers(topicId,accounts);
    }
    /**
     * 查询指定群信息
     *
     * @param topicId 群ID
     */
    @Override
    public void queryGroupInfo(final String topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }

        this.connection.queryGroupInfo(topicId);
    }
    /**
     * 指定群里踢出成员
     *
     * @param topicId 群ID
     * @param accounts 踢出群组的用户,用逗号分隔
     */
    @Override
    public void kickGroupMembers(final String topicId,final String accounts) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        if (TextUtils.isEmpty(accounts)) {
            showToast(memberRequiredMsg);
            return;
        }
        this.connection.kickGroupMembers(topicId,accounts);
    }
    /**
     * 更新群名称和群属性
     *
     * @param topicId 群ID
     * @param topicName 群名称
     * @param topicData 群属性
     */
    @Override
    public void updateGroup(final String topicId,final String topicName,final String topicData,String owner) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }

        // Only topicId is required; topicName, topicData and owner may be empty and are passed
        // through unchanged.
        this.connection.updateGroup(topicId,topicName,topicData,owner);
    }
    /**
     * 发送群组存储的自定义的群属性信息
     *
     * @param topicId 群ID
     */
    @Override
    public void queryGroupData(final String topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }

        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        this.connection.queryGroupData(topicId);
    }
    /**
     * 发送群聊消息
     *
     * @param topicId 群ID
     */
    @Override
    public void sendGroupMessage(final String topicId,final ImBaseMsg message) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        MIMCUser user = this.connection.getUser();

        if(user != null){
            // topicId has passed the empty check but must also parse as a decimal long, or
            // Long.parseLong throws NumberFormatException, for example on "12a". The false flag
            // separates this path from sendTopicMessage, which makes the same connection call with
            // true.
            this.connection.sendGroupMessage(Long.parseLong(topicId),message,"TEXT",false);
        }

    }

    /**
     * 拉取群ID为topicId的离线消息
     *
     * @param selfAccount 自己ID
     * @param topicId 群ID
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    @Override
    public void pullGroupHistory(final String selfAccount,final String topicId, final String startDate, final String endDate) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(selfAccount)) {
            showToast(selfAccountRequiredMsg);
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        if (TextUtils.isEmpty(startDate)) {
            showToast(startTimeRequiredMsg);
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            showToast(endTimeRequiredMsg);
            return;
        }
        // The start and end values go to the connection as given; their order and format are left
        // to it.
        this.connection.pullGroupHistory(selfAccount,topicId, startDate,endDate);
    }

    /**
     * 创建一个无限群
     *
     * @param topicName 群名称
     */
    @Override
    public void createTopic(final String topicName) {
        // Like joinGroup, quitGroup and dismissTopic, creation calls the library user directly
        // with a null second argument instead of going through a MimcConnection method.
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (TextUtils.isEmpty(topicName)) {
            showToast(groupIdRequiredMsg);
            return;
        }
        // connection.getUser() is dereferenced directly here, unlike the send methods that null-check
        // the instance first.
        this.connection.getUser().createUnlimitedGroup(topicName,null);
     }

    /**
     * 订阅群
     *
     * @param topicId 群ID
     */
    @Override
    public void joinGroup(final long topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        // IDs of zero or below are rejected, so both 0 and -1 show the group ID message; any
        // positive value is passed on unchecked.
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return;
        }
        this.connection.getUser().joinUnlimitedGroup(topicId,null);
    }

    /**
     * 取消订阅群
     *
     * @param topicId 群ID
     */
    @Override
    public void unsubscribeTopic(final long topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return;
        }
        // Leaving goes through the connection's quitTopic, whereas quitGroup calls the library
        // user's quitUnlimitedGroup directly.
        this.connection.quitTopic(topicId);
    }

    /**
     * 发送群消息
     *
     * @param topicId 群号
     * @param message 消息
     */
    @Override
    public void sendTopicMessage(final long topicId,final ImBaseMsg message) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return;
        }
        // The topic ID is already a long, so no parsing is needed; the true flag is the only
        // difference from the call made by sendGroupMessage.
        this.connection.sendGroupMessage(topicId,message,"TEXT",true);
    }

    /**
     * 按群ID查询，返回结果字符串
     */
    @Override
    public String quitGroup(final long topicId) {
        // Each failed guard returns an empty string after its toast; otherwise the string from
        // quitUnlimitedGroup is returned as is.
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return "";
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return "";
        }
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return "";
        }

       return this.connection.getUser().quitUnlimitedGroup(topicId,null);

    }

    /**
     * 按群ID执行操作
     */
    @Override
    public void dismissTopic(final long topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return;
        }
        this.connection.getUser().dismissUnlimitedGroup(topicId,null);
    }

    /**
     * 按群ID执行操作
     */
    @Override
    public void queryTopicMembers(final long topicId) {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        if (topicId <= 0) {
            showToast(groupIdRequiredMsg);
            return;
        }
       // The member query for long-ID groups is delegated to the connection rather than made on
       // the library user.
       this.connection.queryTopicMembers(topicId);
    }

    /**
     * 拉取我订阅的群组
     */
    @Override
    public void queryGroups() {
        if (!isNetworkAvailable(AppContext.getApplication())) {
            showToast(networkErrorMsg);
            return;
        }
        if (this.connection.getStatus() != OnlineStatus.ONLINE) {
            showToast(loginErrorMsg);
            return;
        }
        // Calls the connection's queryTopics, which is a separate call from queryJoinedGroups'
        // queryJoinedGroups.
        this.connection.queryTopics();
    }

    /**
     * 判断网络是否可用
     */
    private static boolean isNetworkAvailable(Context context) {

        // AppContext.getApplication() is used as the context for every check, so it must already be available
        // when any of these methods runs.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager leaves networkInfo null, which counts as no network.
        NetworkInfo networkInfo = null;

        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }

        // True only when an active network exists and reports connected, which is the same as
        // networkInfo != null && networkInfo.isConnected().
        return !(networkInfo == null || !networkInfo.isConnected());
    }

    /**
     * 提示信息
     */
    @SuppressLint("ShowToast")
    private void showToast(String msg) {

        // With loggingEnabled false, a failed guard gives no visible feedback at all, because the
        // calling methods return right after this.
        if (!loggingEnabled)
            return;

        if (toast == null) {
            // Created with empty text and shown only after setText below, which is why the
            // ShowToast lint check is suppressed on this method.
            toast = Toast.makeText(AppContext.getApplication(), "", Toast.LENGTH_SHORT);
        }

        toast.setText(msg);
        toast.show();
    }
}
