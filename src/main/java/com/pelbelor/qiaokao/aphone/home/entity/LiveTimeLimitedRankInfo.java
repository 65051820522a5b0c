/*
 * One entry of a timed question's ranking: avatar and nick name.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedRankInfo {
    public String avatar_url;
    public String nick_name;
}
