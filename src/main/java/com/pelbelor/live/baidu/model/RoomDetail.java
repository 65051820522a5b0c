package com.pelbelor.live.baidu.model;

import java.util.List;

/**
 * Room details: one teacher, a student list using the same Teacher shape, and a start/end time
 * range.
 */
public class RoomDetail {

    public static class Teacher {
        public String avatar;
        public String id;
        public String name;
    }

    public static class TimeRange {
        public int start;
        public int end;
    }

    public Teacher teacher;
    public List<Teacher> students;
    public TimeRange timeRange;
}
