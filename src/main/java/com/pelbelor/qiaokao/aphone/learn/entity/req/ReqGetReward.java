/*
 * An empty request object that LearnFragment passes to loadCenterInfo; it carries no fields.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqGetReward {
}
