package com.drarezo.aop;

/**
 * The logged-in user as handed to the aspects at {@link AOPPoint#getUserInfoSuccess}.
 */
public class AOPUserInfo {
    public String accessToken;
    public String uid;
    public String name;
    public String password;
    public String employeenumber;
    public String positionName;
}
