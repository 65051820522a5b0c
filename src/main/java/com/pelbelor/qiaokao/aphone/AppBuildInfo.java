/*
 * Fixed build constants: a release, non-debug build with update checks enabled, plus channel,
 * flavor and version. VERSION_CODE_TEXT is VERSION_CODE as a string.
 */
package com.pelbelor.qiaokao.aphone;

public final class AppBuildInfo {

    public static final String CHANNEL = "all";
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_UPDATE = true;
    public static final String APPLICATION_ID = "com.pelbelor.yhqk.aphone";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yhqkgf";
    public static final int VERSION_CODE = 3011;
    public static final String VERSION_NAME = "3.0.1.1";
    public static final String VERSION_CODE_TEXT = "3011";
}
