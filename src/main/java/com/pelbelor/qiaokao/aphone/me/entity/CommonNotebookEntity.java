/*
 * Holds no fields; it is only the element type of the notes list.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class CommonNotebookEntity {
}
