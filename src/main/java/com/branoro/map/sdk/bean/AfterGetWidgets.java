package com.branoro.map.sdk.bean;

/**
 * Runs once the module list has been fetched.
 */
public interface AfterGetWidgets {
    void doAfter();
}
