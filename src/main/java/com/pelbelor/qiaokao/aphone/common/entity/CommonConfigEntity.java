package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * One server setting: its key and value.
 */
public class CommonConfigEntity implements Serializable {
    public String key_name;
    /**
     * Always a string, whatever the setting's kind; readers convert it themselves.
     */
    public String value;
}
