package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

public class RspLearnSubjectEntity {
    public int subject_id;
    /**
     * A change from the previous value makes LearnFragment post MaterialChangeEvent.
     */
    public int book_id;
    public int if_user_selection; //1: the user chose the textbook
}
