/*
 * The subject and book that LearnHomeRequest copies into its call params.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqLearn {
    public int subject_id;
    public int book_id;
}
