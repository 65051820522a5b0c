/*
 * Connects a live replay or lesson view to three channels: an IM client for control messages, a
 * Baidu RTC room for audio and the board data channel, and a ChatRoom that draws the board. bind
 * creates the ChatRoom, loads history, then logs into IM. Going online joins the configured topic
 * group, and a successful join starts the RTC login. The RTC "logged in" event either starts the
 * board session (speaker) or reloads history after a delay (listener) before reporting ready.
 * reportStudentLeave undoes these steps in reverse, and most SDK callbacks are re-posted to the
 * view's thread before they reach dataSource.
 */
package com.pelbelor.livelib.rtc;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.baidu.rtc.BaiduRtcRoom;
import com.baidu.rtc.RtcParameterSettings;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImBaseMsg;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.baidu.live.controller.Md5Util;
import com.pelbelor.livelib.board.LiveBezierListener;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.room.ChatRoom;
import com.pelbelor.livelib.support.LiveLog;
import com.pelbelor.livelib.replay.ReplayHandler;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Board callbacks from the base handler are forwarded to chatRoom once it exists, and the item
 * type, seek position and page are also kept in fields so a ChatRoom built later starts in the
 * same state. rtcRoom and rtcLoggedIn hold the RTC session between loginRtc and
 * reportStudentLeave.
 */
public class RtcLivePlayer extends ReplayHandler {
    private ChatRoom chatRoom;
    /**
     * Held weakly; loginRtc casts the referent to Activity, so the listener passed in must be an
     * Activity for RTC to start.
     */
    private WeakReference<LiveBezierListener> activityRef;
    private BaiduRtcRoom rtcRoom;
    /**
     * Set from the return value of the room login call, and reset only in reportStudentLeave;
     * while true, loginRtc does nothing.
     */
    private boolean rtcLoggedIn;
    /**
     * The last three fields are replayed by createChat; for example, onTimeSeek(5000) before bind
     * makes the new ChatRoom seek to 5000.
     */
    private ChatRoom.BoardItemType itemType;
    private long seekPosition;
    private int page;
    private static final String BAIDU_APP_ID = "YOUR_BAIDU_RTC_APP_ID";

    public RtcLivePlayer(WeakReference<LiveBezierListener> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void bind(LiveRecordPlayView view, LiveConfig config) {
        super.bind(view, config);
        //聊天
        createChat(config.objKey);
        this.config = config;
        this.view = view;
        // IM login begins only inside the history-load callback, so live messages are not
        // dispatched before history is loaded.
        loadHistory(view, ()->connectIm(config), config.objKey);
    }

    private void connectIm(LiveConfig config) {
        //登陆Im拿到的信息
        loginIm(config.imToken, config.imAccount, config.appId, config.pingUcInterval);
    }

    private void loginIm(String imToken, String account, long appId, int pingInterval) {
        // The IM SDK's application context is set from this library's context before the ImClient
        // is built.
        com.pelbelor.im.app.global.AppContext.setApplication(AppContext.getApplication());
        //　登录ＩＭ
        //参数三：用户中心ＩＭ心跳时间
        imController = new ImClient(imToken, appId, pingInterval);
        imController.setListener(new ImEventListener() {
            @Override
            public void onServerAck(String ack) {
                super.onServerAck(ack);
                // Each IM callback checks dataSource because it may not be set yet when messages
                // arrive.
                if (dataSource != null) {
                    dataSource.onServerAck(ack);
                }
            }

            @Override
            public void onMessage(ImChatMsg imChatMsg) {
                super.onMessage(imChatMsg);
                //ＩＭ单聊的消息
                if (dataSource != null) {
                    ImBaseMsg baseMsg = imChatMsg.getMsg();
                    //判断是不是直播消息
                    if (baseMsg instanceof ImLiveMsg) {
                        //只处理IM服务端账号发来的消息
                        if (imChatMsg.getFromAccount().equals(config.imServerAccount)) {
                            //取出消息内容
                            ImLiveMsg imLiveMsg = (ImLiveMsg) baseMsg;
                            //判断这个消息　是不是ping消息
                            if (imLiveMsg.type == LiveMsgType.PING.getCode()) {
                                //发ping到服务器
                                sendMessageIfOnline(LiveMsgType.PING);
                                // A ping is answered with a ping and is not passed to dataSource.
                                return;
                            }
                            //切到主线程分发消息
                            view.post(()->dispatchLiveMsg(imLiveMsg));
                        }
                    }
                }
            }

            private void dispatchLiveMsg(ImLiveMsg liveMsg) {
                dataSource.onLiveMessage(liveMsg.type,liveMsg.content);
            }

            @Override
            public void onUnlimitedGroupMessage(ImChatMsg imChatMsg) {
                super.onUnlimitedGroupMessage(imChatMsg);
                if (dataSource != null) {
                    ImBaseMsg baseMsg = imChatMsg.getMsg();
                    if (baseMsg instanceof ImLiveMsg) {
                        if (imChatMsg.getFromAccount().equals(config.imServerAccount)) {
                            // Accepted when the message is single-target or its topic ID equals
                            // the configured imTopicId parsed as a number; other topics are
                            // ignored.
                            if (imChatMsg.getSingle() || imChatMsg.getTopicId() ==Long.valueOf(config.imTopicId)) {
                                ImLiveMsg liveMsg = (ImLiveMsg) baseMsg;
                                view.post(()->dispatchUnlimitedLiveMsg(liveMsg));
                            }
                        }
                    }
                }
            }

            private void dispatchUnlimitedLiveMsg(ImLiveMsg liveMsg) {
                dataSource.onLiveMessage(liveMsg.type, liveMsg.content);
            }

            @Override
            public void onStatusChanged(boolean isOnline) {
                super.onStatusChanged(isOnline);
                if (isOnline) {
                    // Joining the configured topic leads to onJoinUnlimitedGroup, which starts the
                    // RTC login. queryGroups lists joined groups so onUnlimitedGroups can leave
                    // the stale ones.
                    imController.joinGroup(Long.valueOf(config.imTopicId));
                    imController.queryGroups();
                    LiveLog.log("Im上线了");
                }
                else {
                    LiveLog.log("Im下线了");
                    // When offline, onDisconnected is reported if the IM client is still ready,
                    // otherwise onOffline.
                    if (dataSource != null) {
                        //判断ＩMＳＤＫ有没有准备好
                        if (imController.isReady()) {
                            dataSource.onDisconnected();
                        }else{
                            dataSource.onOffline();
                        }
                    }
                }
            }

            @Override
            public void onJoinUnlimitedGroup(long groupId, int resultCode, String resultString) {
                super.onJoinUnlimitedGroup(groupId, resultCode, resultString);
                if (resultCode == 0) {
                    LiveLog.log(String.format(Locale.CHINA, "加群%s成功", groupId));
                    // RTC login is posted to the view thread rather than run on the IM callback
                    // thread.
                    view.post(()->loginRtcAfterJoin());
                } else{
                    LiveLog.log(String.format(Locale.CHINA, "加群%s失败：%s", groupId, resultString));
                    dataSource.onLoginFailed();
                }
            }

            private void loginRtcAfterJoin() {
                //登陆rtc  传入是否为主播的标记
                loginRtc(config.isSpeaker);
            }

            @Override
            public void onQuitUnlimitedGroup(long topicId, int code, String errMsg) {
                super.onQuitUnlimitedGroup(topicId, code, errMsg);
                LiveLog.log("退群：topicId=%s;code=%s;errMsg=%s", topicId, code, errMsg);
                // Quitting any other topic (such as the stale ones left in onUnlimitedGroups)
                // leaves the IM session up; only leaving the configured topic logs out, which
                // completes the quit-then-logout order begun in reportStudentLeave.
                if (!config.imTopicId.equals(String.valueOf(topicId))) return;
                if (imController.isLoggedIn()) {
                    imController.logout();
                }
            }

            @Override
            public void onUnlimitedGroups(String data, boolean state) {
                super.onUnlimitedGroups(data, state);
                if (state) {
                    try {
                        // Expects a JSON object with a "data" array of topic ID strings; for
                        // example {"data":["7","12"]} with imTopicId "12" quits group 7 only. A
                        // parse error is logged and nothing is quit.
                        JSONArray arr = new JSONObject(data).getJSONArray("data");
                        for (int i = 0, len = arr.length(); i < len; i++) {
                            String topicId = arr.getString(i);
                            if (topicId.equals(config.imTopicId)) continue;
                            LiveLog.log("退群：" + topicId);
                            imController.quitGroup(Long.valueOf(topicId));
                        }
                    } catch (JSONException e) {
                        LiveLog.log(e.getMessage());
                    }
                }
            }
        });
        try {
            // The account is hashed with MD5 before login; a false result or any
            // exception reports a failed login.
            if (!imController.login(Md5Util.md5Hex(account))) {
                dataSource.onLoginFailed();
                LiveLog.log("im登陆流程没走通");
            }
        } catch (Exception e) {
            dataSource.onLoginFailed();
            LiveLog.log("登陆时Md5运算发生错误：" + e.getMessage());
            LiveLog.log("im登陆流程没走通");
        }
    }

    /**
     * 登陆直播流
     *
     * @param isSpeaker 是否主播
     */
    private void loginRtc(boolean isSpeaker) {
        LiveLog.log("ThreadName=" + Thread.currentThread().getName());
        // Repeat calls are ignored once a login call has returned true; a cleared activity
        // reference also skips the login.
        if (rtcLoggedIn) return;
        LiveBezierListener activity = activityRef.get();
        if (activity == null) return;
        //SDK 版本
        LiveLog.log("BaiduRTC(BRTC) SDK version is: " + BaiduRtcRoom.version());
        //使用指定的APP ID初始化SDK
        rtcRoom = BaiduRtcRoom.initWithAppID((Activity) activity, BAIDU_APP_ID, config.rtcToken);
        //设置BaiduRtcDelegate回调
        rtcRoom.setBaiduRtcRoomDelegate(new RtcEventListener());
        // 自动订阅，自动推流
        RtcParameterSettings rps = RtcParameterSettings.getDefaultSettings();
        //数据通道
        rps.HasData = isSpeaker;
        //接受视频
        rps.HasVideo = false;
        //订阅模式 - 自动订阅
        rps.AutoSubScribe = true;
        //发布模式 - 自动推流
        rps.AutoPublish = true;
        //接受音频 true
        rps.HasAudio = isSpeaker;
        // Connect and read timeouts are both three seconds.
        rps.ConnectionTimeoutMs = 3000;
        rps.ReadTimeoutMs = 3000;
        rtcRoom.setParamSettings(rps, RtcParameterSettings.RtcParamSettingType.RTC_PARAM_SETTINGS_ALL);
        // 登录成功或失败， 通过onRoomEventUpdate回调

        long uid =  AppContext.getUser().getUserId();
        String name =  AppContext.getUser().getDisplayName();
        // The return value only tells whether the call was accepted; success, timeout or failure
        // arrives later as an event in onRoomEventUpdate.
        rtcLoggedIn = rtcRoom.loginRtcRoomWithRoomName(config.roomName, uid, name);
        LiveLog.log("登陆rtc执行完毕," +
                "userId：%s；" +
                "displayName：%s",
                uid,name);
    }

    @Override
    public void reportStudentLeave() {
        super.reportStudentLeave();
        if (chatRoom != null) chatRoom.release();
        // The group is quit first while logged in, and onQuitUnlimitedGroup then logs out; when
        // not logged in, logout is called directly.
        if (imController!=null) {//消息close前先退会，再掉线
            if (imController.isLoggedIn()) {
                imController.quitGroup(Long.valueOf(config.imTopicId));
            } else {
                imController.logout();
            }
        }

        if (rtcRoom != null) {
            // destroy runs in finally, so the room is released and cleared even if logoutRtcRoom
            // throws.
            try {
                rtcRoom.logoutRtcRoom();
            }catch (Throwable e){
                LiveLog.log("logoutRtcRoom:"+e.getMessage());
                e.printStackTrace();
            }finally {
                if (rtcRoom != null) {
                    rtcRoom.destroy();
                    rtcRoom = null;
                }
            }
            // onOffline is reported whether or not an RTC room existed.
            dataSource.onOffline();
        } else dataSource.onOffline();
        // Cleared so a later loginRtc can run again.
        rtcLoggedIn = false;
    }

    @Override
    public void onSpeakerChanged(boolean isOn) {
        if (rtcRoom != null) {
            // isOn is passed unchanged as the SDK's mute flag.
            rtcRoom.muteMicphone(isOn);
            LiveLog.log("muteMicphone：" + isOn);
        }
    }

    /**
     * Used as the ChatRoom's data sender; bytes are sent over the RTC data channel, and nothing is
     * sent when no room exists.
     */
    private void sendRoomData(byte[] data) {
        if (rtcRoom != null) {
            rtcRoom.sendData(ByteBuffer.wrap(data));
        }
    }

    @Override
    public void onStrokeDrawn(int startX, int startY, int endX, int endY, int shape, boolean erase, float strokeWidth, int strokeColor, boolean clear) {
        if (chatRoom != null)
            chatRoom.drawStroke(startX,startY,endX,endY,shape,erase,strokeWidth,strokeColor,clear);
    }

    @Override
    public void onAnswerToggled(int pageNo, boolean show) {
        if (chatRoom != null) chatRoom.toggleAnswer(pageNo,show);
    }

    @Override
    public void onToolChanged(int tool, boolean show) {
        if (chatRoom != null)chatRoom.changeTool(tool,show);
    }

    @Override
    public void onCursorMoved(int x, int y) {
        if (chatRoom != null) chatRoom.moveCursor(x,y);
    }

    @Override
    public void onItemAction(ChatRoom.BoardItemType type) {
        // Stored before the null check so createChat can apply it later.
        itemType = type;
        if (chatRoom != null)chatRoom.setItemType(type);
    }

    @Override
    public void onRefresh() {
        if (chatRoom != null)chatRoom.refresh();
    }

    @Override
    public void onTimeSeek(long progress) {
        // The seek position is kept so that createChat can replay it.
        seekPosition = progress;
        if (chatRoom != null)chatRoom.seekTo(progress);
    }

    @Override
    public void onPageChanged(int pageId) {
        // The page ID is kept so that createChat can replay it.
        page = pageId;
        if (chatRoom != null)chatRoom.setPage(pageId);
    }

    @Override
    public void onClear() {
        // Despite its name, this queries the RTC room's current publishers and listeners and
        // reports them through onUserList.
        if (rtcRoom != null && dataSource != null) {
            BaiduRtcRoom.UserList userList = rtcRoom.queryUserListOfRoom();
            // A null list or null arrays become empty arrays, so onUserList always receives two
            // non-null arrays.
            if (userList == null) userList = new BaiduRtcRoom.UserList(0, 0);
            if (userList.Listeners == null) userList.Listeners = new long[]{};
            if (userList.Publishers == null) userList.Publishers = new long[]{};
            LiveLog.log("queryUserListOfRoom查询到 主播：%s;观众：%s",
                    Arrays.toString(userList.Publishers),
                    Arrays.toString(userList.Listeners));
            dataSource.onUserList(userList.Publishers,userList.Listeners);
        }
    }

    /*************************************** 房间事件监听 ****************************************/

    class RtcEventListener implements BaiduRtcRoom.BaiduRtcRoomDelegate {

        @Override
        public void onRoomEventUpdate(final int event, final long userID, final String msg) {
            // Room events are dropped if no view is bound; otherwise handling moves to the view's
            // thread.
            if (view != null)view.post(()->dispatchRoomEvent(event, userID, msg));
        }

        private void dispatchRoomEvent(int event, long userID, String msg) {
            handleRoomEvent(event, userID, msg);
        }

        @Override
        public void onPeerConnectStateUpdate(int PeerConnectState) {
            LiveLog.log("onPeerConnectStateUpdate is: " + PeerConnectState);
            switch (PeerConnectState) {
                case 2000:
                    LiveLog.log("媒体流建立");
                    //允许外放
                    AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (am == null) {
                        break;
                    }
                    if (!am.isSpeakerphoneOn()) {
                        am.setSpeakerphoneOn(true);
                        am.setMode(AudioManager.MODE_NORMAL);
                    }
                    break;
                case 2001:
                    LiveLog.log("媒体发送成功");
                    break;
                case 2002:
                    LiveLog.log("媒体发送失败");
                    break;
                case 2003:
                    LiveLog.log("媒体断开");
                    break;
                default:
                    LiveLog.log("onPeerConnectStateUpdate is: " + PeerConnectState);
            }
        }

        @Override
        public void onStreamInfoUpdate(String[] streams) {
            LiveLog.log("onStreamInfoUpdate is:" + Arrays.toString(streams));
        }

        @Override
        public void onErrorInfoUpdate(final int error) {
            LiveLog.log("onErrorInfoUpdate is:" + error);
        }

        @Override
        public void onEngineStatisticsInfo(int EngineStatisticsInfo) {
            // 引擎数据统计信息
            // 此状态不需要处理,无需关注
            LiveLog.log("onEngineStatisticsInfo is:" + EngineStatisticsInfo);
        }

        @Override
        public void onRoomDataMessage(ByteBuffer dataBuffer) {
            if (chatRoom != null) {
                if (dataBuffer != null) {
                    // The array is sized to the buffer's remaining bytes; reading advances the
                    // buffer's position, and data is dropped if no chat room exists.
                    byte[] data = new byte[dataBuffer.remaining()];
                    // The bytes from position() to limit() are the message.
                    dataBuffer.get(data);
                    chatRoom.onDataReceived(data);
                }
            }
        }
    }

    /**
     * Builds a fresh ChatRoom for objKey and reapplies the item type, seek position and page
     * remembered from earlier callbacks.
     */
    private void createChat(String objKey) {
        chatRoom = new ChatRoom(activityRef.get(),objKey);
        chatRoom.setItemType(itemType);
        chatRoom.seekTo(seekPosition);
        chatRoom.setPage(page);
    }

    private void handleRoomEvent(final int event, final long userId, final String sdkMsg) {
        String msg;
        // The log line starts with the SDK text and user ID, for example "name【42】", and the event
        // label is appended below.
        msg = String.format(Locale.CHINA, "%s【%d】", sdkMsg, userId);
        if (dataSource == null) {
            // An empty listener is installed when none is set, so the switch below can call it
            // without null checks.
            dataSource = new LiveEventListener() {
            };
            setDataSource(dataSource);
        }
        switch (event) {
            // The current listener is captured in a local so posted tasks use the one present now.
            // A speaker starts the board session at once; a listener waits two seconds and reloads
            // history first.
            case 100: {
                msg += "登录房间成功";
                LiveEventListener dataSource = this.dataSource;
                if (config.isSpeaker) {
                    view.post(()->startRoomSession(dataSource));
                } else{
                    view.postDelayed(()->reconnect(dataSource),2000);
                }
                break;
            }
            case 101:
                msg += "登录房间超时";
                dataSource.onLoginTimeout();
                break;
            case 102:
                msg += "登录房间失败";
                dataSource.onLoginFailed();
                break;
            case 103:
                msg += "掉线";
                dataSource.onDisconnected();
                break;
            case 104:
                msg += "进入房间";
                dataSource.onUserJoined(sdkMsg, String.valueOf(userId));
                break;
            case 105:
                msg += "正在离开房间";
                dataSource.onUserLeft(sdkMsg, String.valueOf(userId));
                break;

            case 106:
                msg += "渲染中";
                break;
            case 107:
                msg += "已离开房间";
                break;
            default:
                msg += "未知情况";
        }
        LiveLog.log(msg);
    }

    /**
     * The data sender is set before start so board data from the chat room goes out over the RTC
     * data channel; the refresh is posted to run after the current task, and ready is reported
     * last.
     */
    private void startRoomSession(LiveEventListener dataSource) {
        chatRoom.setDataSender(this::sendRoomData);
        chatRoom.start();
        view.post(this::onRefresh);
        dataSource.onReady();
    }

    /**
     * History is reloaded from one before the chat room's start sequence; for example a start
     * sequence of 120 passes 119.
     */
    private void reconnect(LiveEventListener dataSource) {
        loadHistoryFrom(view,
                ()->finishReconnect(dataSource),
                config.objKey,
                chatRoom.getStartSequence() - 1L
        );
    }

    /**
     * Runs after the reload finishes: the board is redrawn, then ready is reported.
     */
    private void finishReconnect(LiveEventListener dataSource) {
        onRefresh();
        dataSource.onReady();
    }
}
