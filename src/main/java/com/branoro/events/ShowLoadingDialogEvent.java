package com.branoro.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the current McBaseActivity screens to show their loading dialog.
 */
public class ShowLoadingDialogEvent {

    public static void showLoading() {
        EventBus.getDefault().post(new ShowLoadingDialogEvent());
    }
}
