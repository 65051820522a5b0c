/*
 * Request type that declares no fields at all.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

public class ReqSkin {
}
