// Stand-in for Umeng social: global settings.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
