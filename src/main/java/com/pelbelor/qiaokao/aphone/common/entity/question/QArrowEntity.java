/*
 * Serializable right-hand item of a matching question, shown as an image, text or both.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * 连线题右侧的选项
 */
public class QArrowEntity implements Serializable {
    public int id;
    public String img_url;
    public String text;
}
