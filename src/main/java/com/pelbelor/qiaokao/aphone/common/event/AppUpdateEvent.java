/*
 * Event that carries the version info of an available newer build to whoever receives it.
 */
package com.pelbelor.qiaokao.aphone.common.event;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;

/**
 * A newer version is available.
 */
public class AppUpdateEvent {
    public ApkVersionInfoEntity versionInfo;

    public AppUpdateEvent(ApkVersionInfoEntity versionInfo) {
        this.versionInfo = versionInfo;
    }
}
