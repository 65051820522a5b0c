package com.pelbelor.live.baidu.model;

/**
 * Plain holder for a single string value, with a no-argument constructor for field-by-field
 * filling.
 */
public class Payload {
    public String value;

    public Payload() {
    }

    public Payload(String value) {
        this.value = value;
    }
}
