package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * Asks for the knowledge point after resourceId.
 */
public class KnowledgeJumpEvent {
    public int subjectId;
    /**
     * The current point's id; the receiver answers with the point after it.
     */
    public int resourceId;

    public KnowledgeJumpEvent(int subjectId, int resourceId) {
        this.subjectId = subjectId;
        this.resourceId = resourceId;
    }
}
