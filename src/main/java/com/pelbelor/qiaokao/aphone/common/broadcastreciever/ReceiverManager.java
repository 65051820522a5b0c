package com.pelbelor.qiaokao.aphone.common.broadcastreciever;

/**
 * What the signed-in user receives from push; released when the user signs out.
 */
public class ReceiverManager {
    private static final ReceiverManager instance = new ReceiverManager();

    public static ReceiverManager getInstance() {
        return instance;
    }

    public void release() {
        // After this, isPushEnabled returns false until setAlias is called again.
        PushAliasManager.getInstance().clearAlias();
    }
}
