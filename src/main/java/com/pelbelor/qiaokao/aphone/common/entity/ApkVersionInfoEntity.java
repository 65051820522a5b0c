/*
 * Serializable version info of an app build: code, name, download URL, change text and
 * forced-upgrade flag.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class ApkVersionInfoEntity implements Serializable {
    public int version_code;
    public String version_name;
    public String app_url;
    public String content;
    public int if_forced_upgrade;
}
