// Stand-in for Umeng social: share and sign-in options; kept, with no service to apply them to.
package com.umeng.socialize;

public class UMShareConfig {
    private int sinaAuthType;
    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;

    public void setSinaAuthType(int type) {
        sinaAuthType = type;
    }

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public void isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
    }
}
