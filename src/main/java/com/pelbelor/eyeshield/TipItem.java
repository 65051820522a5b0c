/*
 * Plain data holder for one tip page: its title and its body text.
 */
package com.pelbelor.eyeshield;

/**
 * 护眼小贴士的一页
 */
public class TipItem {
    public String title;
    public String content;
}
