package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

/**
 * A gold above zero picks the earned mode of SkipDialog.
 */
public class RspRewardResult {
    public int gold; //in hundredths, as SkipDialog shows it
}
