package com.pelbelor.qiaokao.aphone.common.helper;

/**
 * Checks of what a user types.
 */
public class ValidateUtils {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches checks the whole string, so spaces or a "+86" prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
