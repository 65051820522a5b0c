package com.pelbelor.qiaokao.aphone.common.parser;

/**
 * The app's reader of server answers.
 */
public class ResponseParser<T> extends zhl.common.request.ResponseParser<T> {
}
