package com.drarezo.muc.api.model;

/**
 * Single sign-on ticket of the identity server.
 */
public class IdmInfo {
    private String siamtgt;

    public String getSiamtgt() {
        return siamtgt;
    }
}
