/*
 * The Gson target for TeachingMaterialRequest's list of editions. Each edition nests its books in
 * its own BookEntity, which is a separate class from the one in RspMaterialSelectEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * A textbook edition and its books.
 */
public class RspTeachingMaterialEntity {
    public int edition_id;
    public String edition_name;
    public List<BookEntity> book_list;

    public static class BookEntity {
        public int book_id;
        public String name;
    }
}
