/*
 * A study-progress record; LearnLogRequest copies its subject, book and resource ids field by
 * field into the request params.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

/**
 * The knowledge point last studied.
 */
public class ReqLearnLog {
    public int subject_id;
    public int book_id;
    public int resource_id;

    public ReqLearnLog(int subject_id, int book_id, int resource_id) {
        this.subject_id = subject_id;
        this.book_id = book_id;
        this.resource_id = resource_id;
    }
}
