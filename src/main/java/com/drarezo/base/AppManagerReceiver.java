/*
 * Handles a broadcast that carries an int "action" and an int "taskId" extra. Only for the
 * finish-by-task action with a task id present does it pass the id to AppManager.finishTaskById.
 */
package com.drarezo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.eventbus.common.AppManager;

public class AppManagerReceiver extends BroadcastReceiver {
    public static final int ACTION_FINISH_BY_TASK_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to -1 when absent, so a broadcast missing either one does nothing.
        int action = intent.getIntExtra("action", -1);
        int taskId = intent.getIntExtra("taskId", -1);
        if (action == ACTION_FINISH_BY_TASK_ID) {
            if (taskId == -1) {
                return;
            }
            AppManager.finishTaskById(taskId);
        }
    }
}
