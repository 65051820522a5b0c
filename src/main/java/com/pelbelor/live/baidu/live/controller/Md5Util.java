/*
 * Computes MD5 digests and writes them as uppercase hex. md5Hex hashes the string's bytes in the
 * platform default charset and turns the 16-byte digest into 32 characters, two per byte.
 */
package com.pelbelor.live.baidu.live.controller;

import java.security.MessageDigest;

public class Md5Util {
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    /**
     * 转换字节数组为十六进制字串
     *
     * @param b
     *            字节数组
     * @return 十六进制字串
     */
    private static String toHex(byte[] b) {
        StringBuilder resultSb = new StringBuilder();
        for (byte aB : b) {
            resultSb.append(byteToHex(aB));
        }
        return resultSb.toString();
    }

    /**
     * 将一个字节转化成十六进制形式的字符串
     */
    private static String byteToHex(byte b) {
        // Java bytes are signed, so a negative value is moved into 0 to 255 before being split
        // into high and low nibbles. For example, byte -1 becomes 255, which gives 15 and 15,
        // "FF"; byte 26 gives 1 and 10, "1A".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * MD5编码
     *
     * @param origin
     *            原始字节数组
     * @return 经过MD5加密之后的结果
     */
    public static byte[] md5Bytes(byte[] origin) throws Exception {
        // getInstance throws NoSuchAlgorithmException if MD5 is not available, and that exception
        // passes up through md5Hex.
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] result = md.digest(origin);
        return result;
    }

    public static String md5Hex(String origin) throws Exception {
        String resultString = null;
        resultString = toHex(md5Bytes(origin.getBytes()));
        return resultString;
    }
}
