// Stand-in for com.tencent.bugly.beta.Beta (Bugly upgrade and Tinker hot-patch SDK): no patch service here,
// so the settings are only kept and no patch is ever downloaded or applied.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static boolean setPatchRestartOnScreenOff;
    public static String strNotificationDownloading = "Downloading";
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;

    public static void installTinker() {
        TinkerManager.installed = true;
    }

    public static void cleanTinkerPatch(boolean restart) {
    }
}
