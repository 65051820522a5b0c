/*
 * Adds nothing to ObjectHolder; it only gives the held value a distinct type.
 */
package com.xiaomi.mimc.call;

public class WrappedValue extends ObjectHolder {
    public WrappedValue(Object value) {
        super(value);
    }
}
