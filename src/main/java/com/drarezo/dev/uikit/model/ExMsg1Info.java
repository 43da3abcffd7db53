package com.drarezo.dev.uikit.model;

import java.util.List;

/**
 * The data of the demo custom message.
 */
public class ExMsg1Info {
    public List<String> exField3;

    public void setExField3(List<String> exField3) {
        this.exField3 = exField3;
    }
}
