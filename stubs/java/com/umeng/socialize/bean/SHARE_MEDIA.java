// Stand-in for Umeng social: the platforms the app names for sign-in and sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
