/*
 * Immutable pair of a success flag and a message, both set once in the constructor and only read
 * afterward.
 */
package com.xiaomi.mimc.call;

public class StatusResult {
    private String message;
    private boolean success;

    public StatusResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }
}
