/*
 * Request body that holds only the grade number.
 */
package com.pelbelor.qiaokao.aphone.me.entity.req;

public class ReqNotebook {
    public int grade;
}
