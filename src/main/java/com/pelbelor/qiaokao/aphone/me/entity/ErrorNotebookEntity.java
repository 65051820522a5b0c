package com.pelbelor.qiaokao.aphone.me.entity;

/**
 * Wrong questions of one subject.
 */
public class ErrorNotebookEntity {
    public String subject_name;
    /**
     * The number of wrong questions in this subject.
     */
    public int count;
    public String image_url;
}
