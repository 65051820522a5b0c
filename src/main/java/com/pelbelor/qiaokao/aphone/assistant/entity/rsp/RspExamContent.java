/*
 * Page content of a book. Each module is one page, named by module_name, and holds its questions
 * with guid, order and title.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

public class RspExamContent {

    public static class ResourceModule {
        public String module_name;
        public List<ResourceModuleQues> res_module_ques;
    }

    public static class ResourceModuleQues {
        public String ques_guid;
        public int ques_order;
        public String title;
    }
}
