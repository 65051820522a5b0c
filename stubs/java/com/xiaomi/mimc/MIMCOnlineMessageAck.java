package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC SDK's ack of an online message; the in-JVM hub sends no online
 * messages, so none is ever made.
 */
public class MIMCOnlineMessageAck {
}
