package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * Where a message, ad or link leads.
 */
public class JumpOpEntity {
    public int op_type;
    public String redirect_url;
    /**
     * This class is filled by Gson from a jump_op string, as MessageEntity does.
     */
    public String source_id;
}
