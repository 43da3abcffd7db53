package com.branoro.model;

/**
 * The profile extras a user sets: head photo and signature.
 */
public class EmpExtInfo {
    public String headPhoto;
    public String sign;

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getSign() {
        return sign;
    }
}
