/*
 * Subject list query; AssistantFragment fills it with type 1, agency_id 1 and its op_path.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

public class ReqSubject {
    public String op_path;
    public int type;
    public int agency_id;
}
