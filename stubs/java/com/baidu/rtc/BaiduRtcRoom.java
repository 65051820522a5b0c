package com.baidu.rtc;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Baidu RTC's room client: a working in-JVM data channel, a plain audio device.
 * Clients logged in to rooms of the same name in this JVM are one room: each learns of the
 * others' arrivals (event 104) and departures (105), and bytes one sends with sendData (HasData)
 * reach every other one's onRoomDataMessage (a buffer positioned at them). Audio is not carried; muting only sets a flag.
 * Events reach the delegate on the room's own thread, as the SDK's do on its threads.
 */
public class BaiduRtcRoom {

    public interface BaiduRtcRoomDelegate {
        void onRoomEventUpdate(int event, long userID, String msg);

        void onPeerConnectStateUpdate(int state);

        void onStreamInfoUpdate(String[] streams);

        void onErrorInfoUpdate(int error);

        void onEngineStatisticsInfo(int info);

        void onRoomDataMessage(ByteBuffer data);
    }

    public static class UserList {
        public long[] Publishers;
        public long[] Listeners;

        public UserList(int publishers, int listeners) {
            Publishers = new long[publishers];
            Listeners = new long[listeners];
        }
    }

    private static final ExecutorService ROOMS_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "brtc");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Set<BaiduRtcRoom>> ROOMS = new HashMap<>();

    private final String token;
    private BaiduRtcRoomDelegate delegate;
    private RtcParameterSettings settings = RtcParameterSettings.getDefaultSettings();
    private String roomName;
    private long userId;
    private String displayName;
    private boolean micMuted;

    private BaiduRtcRoom(String token) {
        this.token = token;
    }

    public static String version() {
        return "stand-in";
    }

    public static BaiduRtcRoom initWithAppID(Context context, String appId, String token) {
        return new BaiduRtcRoom(token);
    }

    public void setBaiduRtcRoomDelegate(BaiduRtcRoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setParamSettings(RtcParameterSettings settings, RtcParameterSettings.RtcParamSettingType type) {
        this.settings = settings;
    }

    /** Starts the login; its result arrives as event 100 (in), or 102 (failed: no token). */
    public boolean loginRtcRoomWithRoomName(String roomName, long userId, String displayName) {
        if (roomName == null || roomName.isEmpty()) return false;
        synchronized (ROOMS) {
            if (token == null || token.isEmpty()) {
                event(this, 102, userId, "no token");
                return true;
            }
            this.roomName = roomName;
            this.userId = userId;
            this.displayName = displayName;
            Set<BaiduRtcRoom> room = ROOMS.computeIfAbsent(roomName, k -> new LinkedHashSet<>());
            for (BaiduRtcRoom other : room) event(other, 104, userId, displayName);
            room.add(this);
            event(this, 100, userId, displayName);
            return true;
        }
    }

    public void logoutRtcRoom() {
        synchronized (ROOMS) {
            Set<BaiduRtcRoom> room = roomName == null ? null : ROOMS.get(roomName);
            if (room == null || !room.remove(this)) return;
            for (BaiduRtcRoom other : room) event(other, 105, userId, displayName);
            roomName = null;
        }
    }

    public void destroy() {
        logoutRtcRoom();
        delegate = null;
    }

    public void muteMicphone(boolean mute) {
        micMuted = mute;
    }

    public void sendData(ByteBuffer data) {
        synchronized (ROOMS) {
            Set<BaiduRtcRoom> room = roomName == null ? null : ROOMS.get(roomName);
            if (room == null || !settings.HasData) return;
            // a data message travels in a frame behind its sender's id, and is handed on in place
            ByteBuffer frame = ByteBuffer.allocate(8 + data.remaining()).putLong(userId).put(data);
            byte[] bytes = frame.array();
            for (BaiduRtcRoom other : room) {
                if (other == this) continue;
                ROOMS_THREAD.execute(() -> {
                    BaiduRtcRoomDelegate d = other.delegate;
                    if (d != null) d.onRoomDataMessage(ByteBuffer.wrap(bytes, 8, bytes.length - 8));
                });
            }
        }
    }

    /** Publishers are the members that publish audio, listeners the others. */
    public UserList queryUserListOfRoom() {
        synchronized (ROOMS) {
            Set<BaiduRtcRoom> room = roomName == null ? null : ROOMS.get(roomName);
            if (room == null) return null;
            List<Long> publishers = new ArrayList<>();
            List<Long> listeners = new ArrayList<>();
            for (BaiduRtcRoom member : room) {
                (member.settings.HasAudio && member.settings.AutoPublish ? publishers : listeners).add(member.userId);
            }
            UserList list = new UserList(publishers.size(), listeners.size());
            for (int i = 0; i < list.Publishers.length; i++) list.Publishers[i] = publishers.get(i);
            for (int i = 0; i < list.Listeners.length; i++) list.Listeners[i] = listeners.get(i);
            return list;
        }
    }

    private static void event(BaiduRtcRoom to, int event, long userId, String msg) {
        ROOMS_THREAD.execute(() -> {
            BaiduRtcRoomDelegate d = to.delegate;
            if (d != null) d.onRoomEventUpdate(event, userId, msg);
        });
    }
}
