/*
 * Database row for a user name and password. The constructor taking both leaves id at 0, and only
 * the two strings have getters.
 */
package com.lorberio.jiameilife.bean;

/**
 * 登录过的用户 (KJDB). id 是自增键.
 */
public class User {
    private int id;
    private String userName;
    private String userPassWord;

    public User() {
    }

    public User(String userName, String userPassWord) {
        this.userName = userName;
        this.userPassWord = userPassWord;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassWord() {
        return userPassWord;
    }
}
