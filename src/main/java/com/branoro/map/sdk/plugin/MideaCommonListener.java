package com.branoro.map.sdk.plugin;

/**
 * What the page plugins ask of the page hosting them.
 */
public interface MideaCommonListener {
    void exit();

    void goBack();

    void logout();

    void setFrom(boolean isForward);

    void showMenu();

    void showFloat();

    void hideFloat();

    void showTitle();

    void hideTitle();
}
