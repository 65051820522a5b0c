package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * The textbook of a subject changed.
 */
public class MaterialChangeEvent {
    /**
     * Posted by LearnFragment when a subject's book_id differs from before.
     */
    public int subjectId;

    public MaterialChangeEvent(int subjectId) {
        this.subjectId = subjectId;
    }
}
