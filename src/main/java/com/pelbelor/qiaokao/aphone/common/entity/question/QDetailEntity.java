/*
 * Serializable question body: a stem with text, image and audio, plus the target and arrow lists.
 * Every field starts non-null and empty.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 题目内容：题干、选项（targets）与连线项（arrows）
 */
public class QDetailEntity implements Serializable {
    public Trunk trunk = new Trunk();
    public List<QTargetEntity> targets = new ArrayList<>();
    public List<QArrowEntity> arrows = new ArrayList<>();

    public static class Trunk implements Serializable {
        /**
         * Matches an opening tag that starts with a letter, such as "<p>" or "<img src=x>", but
         * not "< p" or a lone "</p>".
         */
        private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z][^>]*>");
        public String content = "";
        public String img_url = "";
        public String audio_url = "";

        /**
         * True when content holds at least one such tag; null content gives false.
         */
        public boolean isHtmlText() {
            return content != null && HTML_TAG.matcher(content).find();
        }
    }
}
