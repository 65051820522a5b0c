/*
 * Pairs a chat message held as the connection with a duration; both are set in the constructor and
 * only read afterward.
 */
package com.xiaomi.mimc.call;

import com.xiaomi.mimc.message.ChatMessage;

public class ConnectionInfo {
    private ChatMessage connection;
    private long duration;

    public ConnectionInfo(ChatMessage connection, long duration) {
        this.connection = connection;
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public ChatMessage getConnection() {
        return this.connection;
    }
}
