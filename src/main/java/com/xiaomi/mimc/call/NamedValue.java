/*
 * An ObjectHolder that also carries a changeable name; the value itself is stored by the
 * superclass constructor.
 */
package com.xiaomi.mimc.call;

public class NamedValue extends ObjectHolder {
    private String name;

    public NamedValue(String name, Object value) {
        super(value);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
