/*
 * Provides analytics entry points for setup, event tracking and flushing, each with an empty body.
 */
package com.pelbelor.qiaokao.aphone.common.question.util;

public class AnalyticsStub {

    public static void init(){

    }

    public static void track(String className, boolean isLength, String eventType, String eventID, int uid){

    }

    public static void flush(){

    }
}
