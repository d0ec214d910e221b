/*
 * The two-argument constructor leaves id at 0 for the database to assign. Only the name and
 * password have getters.
 */
package com.lorberio.jiameilife.bean;

/**
 * 记住的账号和密码 (KJDB). id 是自增键.
 */
public class RememberInfo {
    private int id;
    private String userName;
    private String userPassword;

    public RememberInfo() {
    }

    public RememberInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
