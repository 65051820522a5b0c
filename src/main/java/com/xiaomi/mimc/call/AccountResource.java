/*
 * Immutable pair of an account name and a resource name, set once in the constructor and read
 * through two getters.
 */
package com.xiaomi.mimc.call;

public class AccountResource {
    private String account;
    private String resource;

    public AccountResource(String account, String resource) {
        this.account = account;
        this.resource = resource;
    }

    public String getAccount() {
        return this.account;
    }

    public String getResource() {
        return this.resource;
    }
}
