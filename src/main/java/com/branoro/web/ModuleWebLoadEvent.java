/*
 * Carries a single PAGE_START or PAGE_FINISH value describing a page load step.
 */
package com.branoro.web;

/**
 * 模块 web 加载 事件
 */
public class ModuleWebLoadEvent {


    public enum ACTION {

        PAGE_START,
        PAGE_FINISH
    }

    public ACTION action;

    public ModuleWebLoadEvent(ACTION action) {
        this.action = action;
    }

}
