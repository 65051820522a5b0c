/*
 * All hub state lives in two static maps: ONLINE, keyed by app id and account, and TOPICS, keyed
 * by group id. Every method that touches them holds the class lock, so callers on any thread see
 * one consistent hub. Callbacks queue on one daemon thread, so each handler gets them in the order
 * they were posted, outside the caller's lock. Logout takes a user out of ONLINE and out of every
 * group, so after a new login it must rejoin groups before it gets group messages again. A sender
 * still gets onServerAck when no one is online to receive.
 */
package com.xiaomi.mimc;

import com.xiaomi.mimc.util.MimcConstants.OnlineStatus;
import com.xiaomi.mimc.util.SequenceGenerator;
import com.xiaomi.msg.logger.MIMCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Xiaomi MIMC SDK's user: a working in-JVM hub. Users of one app id that are
 * logged in to this JVM reach each other: a message to an account goes to that account's online
 * users, a message to an unlimited group (topic) to its other members. Every result and message
 * reaches the Handler on the hub's own thread, as the SDK's do on its threads.
 */
public class MIMCUser {

    public interface Handler {
        void onStatusChanged(OnlineStatus status);

        void onMessage(MIMCMessage message);

        void onUnlimitedGroupMessage(MIMCGroupMessage message);

        void onServerAck(String packetId);

        void onCreateUnlimitedGroup(long topicId, String topicName, int code, String errMsg, Object context);

        void onJoinUnlimitedGroup(long topicId, int code, String errMsg, Object context);

        void onQuitUnlimitedGroup(long topicId, int code, String errMsg, Object context);

        void onDismissUnlimitedGroup(long topicId, int code, String errMsg, Object context);
    }

    private static final String TAG = "MIMCUser";
    private static final ExecutorService HUB = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mimc-hub");
        t.setDaemon(true);
        return t;
    });
    /** online users by app id and account */
    private static final Map<String, Set<MIMCUser>> ONLINE = new HashMap<>();
    /** members of each unlimited group */
    private static final Map<Long, Set<MIMCUser>> TOPICS = new HashMap<>();

    private final long appId;
    private final String appAccount;
    private final String token;
    private final Handler handler;
    private boolean online;
    private boolean destroyed;

    public MIMCUser(long appId, String appAccount, String token, Handler handler) {
        this.appId = appId;
        this.appAccount = appAccount;
        this.token = token;
        this.handler = handler;
    }

    public String getAppAccount() {
        return appAccount;
    }

    /** Goes online; refused without a token or once destroyed. */
    public boolean login() {
        synchronized (MIMCUser.class) {
            if (destroyed || token == null || token.isEmpty()) return false;
            if (!online) {
                online = true;
                ONLINE.computeIfAbsent(key(appAccount), k -> new LinkedHashSet<>()).add(this);
                post(() -> handler.onStatusChanged(OnlineStatus.ONLINE));
            }
            MIMCLog.i(TAG, appAccount + " login");
            return true;
        }
    }

    /** Goes offline and leaves every group. */
    public boolean logout() {
        synchronized (MIMCUser.class) {
            if (!online) return false;
            online = false;
            Set<MIMCUser> same = ONLINE.get(key(appAccount));
            if (same != null) same.remove(this);
            for (Set<MIMCUser> members : TOPICS.values()) members.remove(this);
            post(() -> handler.onStatusChanged(OnlineStatus.OFFLINE));
            MIMCLog.i(TAG, appAccount + " logout");
            return true;
        }
    }

    public void destroy() {
        logout();
        destroyed = true;
    }

    public boolean isOnline() {
        return online;
    }

    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        synchronized (MIMCUser.class) {
            if (!online) return null;
            String packetId = packetId();
            MIMCMessage message = new MIMCMessage(packetId, appAccount, toAppAccount, payload, bizType);
            Set<MIMCUser> to = ONLINE.get(key(toAppAccount));
            for (MIMCUser user : to == null ? new ArrayList<MIMCUser>() : new ArrayList<>(to)) {
                post(() -> user.handler.onMessage(message));
            }
            post(() -> handler.onServerAck(packetId));
            return packetId;
        }
    }

    public String sendUnlimitedGroupMessage(long topicId, byte[] payload, String bizType) {
        synchronized (MIMCUser.class) {
            Set<MIMCUser> members = TOPICS.get(topicId);
            if (!online || members == null || !members.contains(this)) return null;
            String packetId = packetId();
            MIMCGroupMessage message = new MIMCGroupMessage(packetId, appAccount, topicId, payload, bizType);
            for (MIMCUser user : new ArrayList<>(members)) {
                if (user != this) post(() -> user.handler.onUnlimitedGroupMessage(message));
            }
            post(() -> handler.onServerAck(packetId));
            return packetId;
        }
    }

    public String createUnlimitedGroup(String topicName, Object context) {
        synchronized (MIMCUser.class) {
            if (!online) {
                post(() -> handler.onCreateUnlimitedGroup(0, topicName, -1, "offline", context));
                return null;
            }
            long topicId = SequenceGenerator.getInstance().nextId();
            Set<MIMCUser> members = new LinkedHashSet<>();
            members.add(this);
            TOPICS.put(topicId, members);
            post(() -> handler.onCreateUnlimitedGroup(topicId, topicName, 0, "", context));
            return packetId();
        }
    }

    /** Joins the group of a positive id, which exists from its first member on. */
    public void joinUnlimitedGroup(long topicId, Object context) {
        synchronized (MIMCUser.class) {
            if (!online || topicId <= 0) {
                post(() -> handler.onJoinUnlimitedGroup(topicId, -1, online ? "invalid topic" : "offline", context));
                return;
            }
            TOPICS.computeIfAbsent(topicId, k -> new LinkedHashSet<>()).add(this);
            post(() -> handler.onJoinUnlimitedGroup(topicId, 0, "", context));
        }
    }

    public String quitUnlimitedGroup(long topicId, Object context) {
        synchronized (MIMCUser.class) {
            Set<MIMCUser> members = TOPICS.get(topicId);
            boolean was = members != null && members.remove(this);
            post(() -> handler.onQuitUnlimitedGroup(topicId, was ? 0 : -1, was ? "" : "not a member", context));
            return packetId();
        }
    }

    public void dismissUnlimitedGroup(long topicId, Object context) {
        synchronized (MIMCUser.class) {
            Set<MIMCUser> members = TOPICS.get(topicId);
            boolean ok = online && members != null && members.contains(this);
            if (ok) TOPICS.remove(topicId);
            post(() -> handler.onDismissUnlimitedGroup(topicId, ok ? 0 : -1, ok ? "" : "not a member", context));
        }
    }

    /** The groups this user is in. */
    public List<Long> getUnlimitedGroups() {
        synchronized (MIMCUser.class) {
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, Set<MIMCUser>> e : TOPICS.entrySet()) {
                if (e.getValue().contains(this)) ids.add(e.getKey());
            }
            return ids;
        }
    }

    /** The accounts in a group. */
    public List<String> getUnlimitedGroupMembers(long topicId) {
        synchronized (MIMCUser.class) {
            List<String> accounts = new ArrayList<>();
            Set<MIMCUser> members = TOPICS.get(topicId);
            if (members != null) {
                for (MIMCUser user : members) accounts.add(user.appAccount);
            }
            return accounts;
        }
    }

    private String key(String account) {
        return appId + ":" + account;
    }

    private String packetId() {
        return appAccount + "-" + SequenceGenerator.getInstance().nextId();
    }

    private static void post(Runnable r) {
        HUB.execute(r);
    }
}
