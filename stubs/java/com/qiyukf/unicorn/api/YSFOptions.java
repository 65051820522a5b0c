// Stand-in for Qiyu Unicorn (customer service): options given to Unicorn.init.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
