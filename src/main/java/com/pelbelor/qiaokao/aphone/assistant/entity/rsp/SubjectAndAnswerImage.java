package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

/**
 * A question page image; type 1 is the question, 2 the answer.
 */
public class SubjectAndAnswerImage {
    public int type;
    /**
     * The page image for this entry's type.
     */
    public String combine_image_url;
}
