package com.branoro.commonui.type;

import com.branoro.commonui.CommonApplication;

/**
 * The process the application runs in, told apart by the suffix of its process name.
 */
public enum ProcessType {
    MAIN(""),
    TOOLS(":tools"),
    OTHER(null);

    public final String suffix;

    ProcessType(String suffix) {
        this.suffix = suffix;
    }

    /**
     * The full process name; for OTHER, the name of the process this code runs in.
     */
    public String getProcessName() {
        String packageName = CommonApplication.getApp().getPackageName();
        return suffix != null ? packageName + suffix : com.branoro.utils.AppUtil.getProcessName();
    }
}
