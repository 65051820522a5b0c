/*
 * Builds string ids from a random five-character prefix, chosen once when the class loads, plus an
 * increasing counter, for example "aB3x9-0" and then "aB3x9-1".
 */
package com.pelbelor.im.sdk.util;

import java.util.Random;

public class IdGenerator {

    private static String idPrefix = randomString(5) + "-";
    private static long idCounter = 0;

    /**
     * Synchronized so that concurrent callers never read the same counter value.
     */
    public synchronized static String nextId() {
        return idPrefix + Long.toString(idCounter++);
    }

    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        Random randGen = new Random();
        StringBuffer randomStringBuf = new StringBuffer();
        // Digits appear twice in this table, so each digit is twice as likely as each letter.
        char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" +
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        for (int i = 0; i < length; i++) {
            randomStringBuf.append(numbersAndLetters[randGen.nextInt(numbersAndLetters.length)]);
        }
        return randomStringBuf.toString();
    }
}
