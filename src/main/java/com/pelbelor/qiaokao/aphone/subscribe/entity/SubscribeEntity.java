/*
 * A subscription account as returned by search, with its id, name, image and whether the user
 * subscribes to it. The getters and setSub give adapters access to the name, image and
 * subscription state.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

/**
 * A subscription account.
 */
public class SubscribeEntity {
    public int subscription_account_id;
    public String name;
    public String image_url;
    public int sub; //1: subscribed

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }
}
