/*
 * Answering modes: taking an exam, showing results, or practising.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

/**
 * 答题模式：考试、查看结果、练习
 */
public enum QSchema {
    Schema_Exam, Schema_Show_Result, Schema_Practise
}
