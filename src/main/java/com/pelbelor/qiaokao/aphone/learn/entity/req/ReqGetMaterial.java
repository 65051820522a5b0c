/*
 * The request body that carries the subject whose textbooks MaterialRequest fetches.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqGetMaterial {
    public int subject_id;
}
