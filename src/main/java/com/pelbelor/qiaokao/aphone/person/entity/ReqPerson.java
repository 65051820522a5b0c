package com.pelbelor.qiaokao.aphone.person.entity;

public class ReqPerson {
    /**
     * The operation name. sendCode and validateCode overwrite it.
     */
    public String op_path;
    public String phone;
    public int type; //code purpose: 1 register, 6 bind phone
    public String code;
    public String password;
}
