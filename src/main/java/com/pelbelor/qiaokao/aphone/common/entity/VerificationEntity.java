package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * Device check at sign-in; result 0 means over the device limit.
 */
public class VerificationEntity {
    public int result;
}
