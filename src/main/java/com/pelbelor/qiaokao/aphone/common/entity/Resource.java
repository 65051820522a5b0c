package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * A result handed from a view model to its screen: success with data, or an error message.
 */
public class Resource<T> {
    public enum Status {SUCCESS, ERROR}

    public final Status status;
    /**
     * Also kept on errors, so a screen can still show older data beside the message.
     */
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * The message is null on success.
     */
    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }
}
