package com.xiaomi.msg.logger;

/**
 * Stand-in for the Xiaomi MIMC SDK's log sink: the SDK's messages at debug, info, warn and error
 * level go to the Logger set with MIMCLog.setLogger.
 */
public interface Logger {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
