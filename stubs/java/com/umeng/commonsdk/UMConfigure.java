// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng analytics common SDK, a cloud service): no analytics
// service here; init only keeps the app key and channel, nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String appKey;
    public static String channel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
