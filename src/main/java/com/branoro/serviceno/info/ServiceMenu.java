package com.branoro.serviceno.info;

import java.util.List;

/** A service account's menu; release type "0" is not published. */
public class ServiceMenu {
    private String releaseType;
    private List<ServiceMenuInfo> button_list;

    public String getReleaseType() {
        return releaseType;
    }

    public List<ServiceMenuInfo> getButton_list() {
        return button_list;
    }
}
