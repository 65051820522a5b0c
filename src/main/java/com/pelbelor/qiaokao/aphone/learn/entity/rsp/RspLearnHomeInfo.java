/*
 * The reply of LearnHomeRequest: the book's catalogue together with its list of study tools.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class RspLearnHomeInfo {
    public RspLearnEntity knowledge_info;
    public List<RspLearnToolEntity> study_tool_list;
}
