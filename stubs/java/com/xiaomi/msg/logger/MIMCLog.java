package com.xiaomi.msg.logger;

/**
 * Stand-in for the Xiaomi MIMC SDK's log switchboard: the in-JVM MIMC stand-in logs through the
 * Logger set here (none: silent).
 */
public class MIMCLog {
    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.i(tag, msg);
    }
}
