package com.branoro.bean;

import com.branoro.type.AppSortMode;

public class AppBean {

    /**
     * Created eagerly and starts in CATEGORY_YES sort mode. The public constructor still allows
     * separate instances.
     */
    public static AppBean instance = new AppBean();
    public AppSortMode mode;

    public static AppBean getInstance() {
        return instance;
    }

    private AppSortMode defaultMode() {
        return AppSortMode.CATEGORY_YES;
    }

    public AppBean() {
        mode = defaultMode();
    }

    public AppSortMode getMode() {
        return mode;
    }

    public void setMode(AppSortMode mode) {
        this.mode = mode;
    }
}
