/*
 * A message whose jump target is stored as a JSON string and parsed only when asked for.
 */
package com.pelbelor.qiaokao.aphone.common.entity.message;

import com.google.gson.Gson;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;

public class MessageEntity {
    public String jump_op; //JumpOpEntity as JSON

    /**
     * Parses again on every call with a new Gson; a null jump_op gives null.
     */
    public JumpOpEntity getJumpOpEntity() {
        return new Gson().fromJson(jump_op, JumpOpEntity.class);
    }
}
