/*
 * One row of a comment list. It holds the comment's server fields together with the row kind and
 * the paging state the list keeps for it.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A comment row; customType 1 comment, 2 reply, 3 the more/collapse row (moreType 6 more, 5 loading, 4 collapse).
 */
public class CommentEntity implements MultiItemEntity {
    public int comment_id;
    public int parent_comment_id;
    public int uid;
    public String user_name;
    public String avatar_url;
    public String content;
    public String add_time_str;
    public String to_user_name;
    public int show_first; //1: pinned
    public int is_author;
    public int comment_count;
    public int customType;
    public int moreType;
    public int pageNumber;
    public int newReplyCount;

    /**
     * The multi-type adapter picks the row layout from this value, so customType must be set
     * before the row is shown. Left at 0, the row is none of the documented kinds.
     */
    @Override
    public int getItemType() {
        return customType;
    }
}
