/*
 * Serializable display state of one question; the mode starts as exam until it is set otherwise.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * 题目的答题状态
 */
public class QStateEntity implements Serializable {
    public QSchema questionSchema = QSchema.Schema_Exam;
    /** 是否为最后一题 */
    public boolean isLast;
    /** 父题guid，小题才有 */
    public String parentId;
}
