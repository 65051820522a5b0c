package com.pelbelor.qiaokao.aphone.live.event;

/**
 * The follow state of a teacher changed; status 1 followed, 0 not.
 */
public class FollowChangedEvent {
    public int status;
    public int teacherUid;

    /**
     * Status comes first, then the teacher. Both are ints, so swapped arguments still compile.
     */
    public FollowChangedEvent(int status, int teacherUid) {
        this.status = status;
        this.teacherUid = teacherUid;
    }
}
