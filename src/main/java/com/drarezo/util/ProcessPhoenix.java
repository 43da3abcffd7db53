package com.drarezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Restarts the app: its launch screen in a new task, then this process ends. */
public final class ProcessPhoenix {

    private static final String PHOENIX_PROCESS_SUFFIX = ":phoenix";

    private ProcessPhoenix() {
    }

    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }

    /** Whether this is the helper process a rebirth runs in. */
    public static boolean isPhoenixProcess(Context context) {
        return ProcessUtils.getProcessName(android.os.Process.myPid()).endsWith(PHOENIX_PROCESS_SUFFIX);
    }
}
