/*
 * Holds feature switches for UI behaviour. All are fixed constants except the organization
 * watermark, which defers to UserAppAccess. getInstance creates the instance lazily without
 * locking.
 */
package com.branoro.bean;

public class DifferentBean {

    public static DifferentBean instance;

    public static DifferentBean getInstance() {
        if (instance == null) {
            instance = new DifferentBean();
        }
        return instance;
    }


    /**
     * 是否显示组织通讯录水印
     */
    public boolean showOrgWaterMark() {
        // Delegates to UserAppAccess on every call rather than caching the value.
        return UserAppAccess.hasOrgWaterMark();
    }


    /**
     * 是否窗口方向适配
     */
    public boolean adjustScreenOrientation() {
        return false;
    }


    /**
     * 是否可以回放最近一次音频
     */
    public boolean replayAudio() {
        return true;
    }

    /**
     * 大图模式
     */

    public boolean showBigImage() {
        return false;
    }

    /**
     * 反馈页面
     */
    public boolean showFeedback() {
        return true;
    }

    /**
     * Display the scan button
     */
    public boolean showScan() {
        return true;

    }

    /**
     * 转发多人
     */
    public boolean supportForwardMultiUser() {
        return false;
    }

    /**
     * 群共享
     */
    public boolean supportGroupShareFile() {
        return false;
    }
}
