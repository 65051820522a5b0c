/*
 * The result of answering a timed question: the user's avatar, nick name and rank.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedQuesAnserRespEn {
    public String avatar_url;
    public String nick_name;
    public int rank; //0: not ranked
}
