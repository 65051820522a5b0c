/*
 * The Gson target for MaterialRequest, which parses its reply as a List of GradeEntity. Each grade
 * nests its versions and each version nests its books, so a chosen book is reached by walking
 * grade, then version, then book.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * The textbook tree: grades, their versions, their books.
 */
public class RspMaterialSelectEntity {

    public static class GradeEntity {
        public int grade_id;
        public String grade_name;
        public List<VersionEntity> version_list;
    }

    public static class VersionEntity {
        public int version_id;
        public String version_name;
        public List<BookEntity> book_list;
    }

    public static class BookEntity {
        public int book_id;
        public String name;
    }
}
