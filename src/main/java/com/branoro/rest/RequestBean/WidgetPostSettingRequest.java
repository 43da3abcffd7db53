package com.branoro.rest.RequestBean;

/**
 * Turns the notices of service numbers on (postOn) or off (postOff) for a user.
 */
public class WidgetPostSettingRequest extends BaseRequest {

    private String uid;
    private String[] postOn;
    private String[] postOff;

    public WidgetPostSettingRequest(String uid, String[] postOn, String[] postOff) {
        this.uid = uid;
        this.postOn = postOn;
        this.postOff = postOff;
    }

    public String getUid() {
        return uid;
    }

    public String[] getPostOn() {
        return postOn;
    }

    public String[] getPostOff() {
        return postOff;
    }
}
