/*
 * Serializable option, match target or dialogue line of a question, with text, translation,
 * speaker avatar and audio.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * 题目的选项、连线目标或对话句子
 */
public class QTargetEntity implements Serializable {
    public int id;
    public String img_url;
    public String text;
    /** 对话原文，"||word||" 为填空 */
    public String english_text = "";
    public String chinese_text;
    public int avatar_id;
    public String avatar_url;
    public String avatar_name;
    public String audio_url;
}
