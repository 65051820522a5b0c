/*
 * Pairs a download's source url with the local path its file is saved to.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

public class DownLoadEntity {
    public String url;
    public String savePath;

    public DownLoadEntity(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
