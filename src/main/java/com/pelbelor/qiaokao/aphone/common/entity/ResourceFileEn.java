package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * A file to download; type 2 is audio.
 */
public class ResourceFileEn {
    public int type;
    public int id;
    /**
     * ResourceDownloader reads only url, so type and id do not affect the cached file.
     */
    public String url;
}
