package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

/**
 *   学习工具实体
 */
public class RspLearnToolEntity {

    public int id;//工具id
    public String name;//工具名称
    public String img_url;//工具详情背景图url
    public String target;//跳转网页地址
    /**
     * The constants below name these values.
     */
    public int status;//工具状态：0-隐藏 1-即将开通 2-迭代开发 3-已上线

    public static final int STATUS_HIDE = 0;
    public static final int STATUS_OPEN_SOON = 1;
    public static final int STATUS_DEVELERP = 2;
    public static final int STATUS_ONLINE = 3;
}
