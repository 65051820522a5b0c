package com.pelbelor.qiaokao.aphone.common.helper;

/**
 * Grade (1 to 12) and term (1 upper, 2 lower) numbers as text.
 */
public class GradeTermFormatter {
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级", "高一", "高二", "高三"};

    public static String getGradeName(int grade) {
        // Values outside 1 to 12 give an empty string; 10 gives "高一".
        return grade > 0 && grade <= GRADES.length ? GRADES[grade - 1] : "";
    }

    public static String getTermName(int term) {
        // Any term other than 1 or 2 gives an empty string.
        return term == 1 ? "上学期" : term == 2 ? "下学期" : "";
    }

    public static String formatGrade(int grade) {
        return getGradeName(grade);
    }

    /**
     * The term as a book volume: 1 gives "上册", 2 gives "下册".
     */
    public static String formatTerm(int term) {
        return term == 1 ? "上册" : term == 2 ? "下册" : "";
    }
}
