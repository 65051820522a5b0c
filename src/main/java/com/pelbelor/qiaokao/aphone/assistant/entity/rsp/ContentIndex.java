/*
 * One entry of the page index: a position in the page list and its label.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class ContentIndex {
    public int index;
    public String indexStr;
}
