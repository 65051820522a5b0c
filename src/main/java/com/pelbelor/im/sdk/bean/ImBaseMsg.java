/*
 * Empty marker interface that live message beans such as ImLiveMsg implement.
 */
package com.pelbelor.im.sdk.bean;

public interface ImBaseMsg {

}
