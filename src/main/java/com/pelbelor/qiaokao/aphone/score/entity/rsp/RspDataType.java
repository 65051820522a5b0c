package com.pelbelor.qiaokao.aphone.score.entity.rsp;

import java.util.List;

/**
 * A group of learning resources of one kind.
 */
public class RspDataType {
    public String title;
    public String sub_title;
    public List<SubItem> res_list;

    public static class SubItem {
        /**
         * Fields match the response keys by name, so renaming one loses its value.
         */
        public int learning_res_id;
        public int type;
        public String cover_img_url;
        public int enable_listen;
    }
}
