/*
 * Three connection kinds, RELAY, P2P_INTERNET and P2P_INTRANET, with no data attached.
 */
package com.xiaomi.mimc.call;

public enum ConnectionType {
    RELAY,
    P2P_INTERNET,
    P2P_INTRANET
}
