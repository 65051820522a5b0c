/*
 * Mutable box for one Object of any type, used as the base of the named, timed and wrapped value
 * classes.
 */
package com.xiaomi.mimc.call;

public class ObjectHolder {
    private Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
