package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

public class RspRewardResult {
}
