// Stand-in for com.tencent.bugly.beta.tinker.TinkerManager (Bugly's Tinker hot-patch engine, which loads
// patched dex at start): no patch engine here, so no patch is applied and there is no new tinker id.
package com.tencent.bugly.beta.tinker;

public class TinkerManager {
    public static boolean installed;
    private static final TinkerManager INSTANCE = new TinkerManager();

    public static boolean isTinkerManagerInstalled() {
        return installed;
    }

    public static TinkerManager getInstance() {
        return INSTANCE;
    }

    public static String getNewTinkerId() {
        return null;
    }

    public void applyPatch(String patchFile, boolean useRepair) {
    }
}
