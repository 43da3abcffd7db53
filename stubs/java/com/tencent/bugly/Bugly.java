// Stand-in for com.tencent.bugly.Bugly (Tencent Bugly crash reporting and upgrade SDK): the real one posts to
// its cloud service and installs a crash handler that ends the VM. This one only keeps the strategy, whose
// crash callback CrashReport runs for each exception posted; nothing is sent anywhere.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static synchronized void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        CrashReport.strategy = strategy;
    }
}
