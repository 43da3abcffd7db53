/*
 * Builds the intents this module uses to open its screens, start its background service and
 * deliver alarm broadcasts. Most action strings are the inherited INTENT_ACTION_MIDEA prefix plus
 * a screen or service name, and the activity intents carry only that action. The service intent is
 * passed through AppUtils with a context before it is returned. The alarm intent is wrapped in a
 * broadcast PendingIntent whose AlarmInfo extra AnntoReceiver reads back under the same key.
 */
package com.branoro.annto.heplper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branoro.annto.module.AlarmInfo;
import com.branoro.map.helper.MapIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;

public class AnntoIntentBuilder extends MapIntentBuilder {

    /**
     * Each action is the shared prefix plus a name, so it only resolves if the manifest declares a
     * matching filter. They are protected so subclasses can reuse them.
     */
    protected static final String
        INTENT_ACTION_AnntoLoginActivity = INTENT_ACTION_MIDEA + "AnntoLoginActivity",
        INTENT_ACTION_AboutActivity = INTENT_ACTION_MIDEA + "AboutActivity",
        INTENT_ACTION_MessageActivity = INTENT_ACTION_MIDEA + "annto.MessageActivity",
        INTENT_ACTION_GuidePageActivity = INTENT_ACTION_MIDEA + "GuidePageActivity",
        INTENT_ACTION_AnntoService = INTENT_ACTION_MIDEA + "AnntoService";

    /**
     * Public and not prefixed, because AnntoReceiver compares each incoming action against this
     * exact string.
     */
    public static final String INTENT_ACTION_AnntoReceiver = "com.branoro.annto.receiver.AnntoReceiver";

    public static Intent buildLoginAnnto(String user, String password) {
        Intent intent = new Intent(INTENT_ACTION_AnntoLoginActivity);
        // A null user or password is simply left out, so the login screen sees a missing extra
        // rather than a null value.
        if (user != null) {
            intent.putExtra("user", user);
        }
        if (password != null) {
            intent.putExtra("password", password);
        }
        // NEW_TASK allows starting from a non-activity context, and combined with CLEAR_TASK it
        // clears the existing task so the login screen becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent buildAboutActivity() {
        return new Intent(INTENT_ACTION_AboutActivity);
    }

    public static Intent buildMessageActivity() {
        return new Intent(INTENT_ACTION_MessageActivity);
    }

    public static Intent buildGuidePage() {
        return new Intent(INTENT_ACTION_GuidePageActivity);
    }


    public static Intent buildAnntoService(Context context) {
        Intent intent = new Intent(INTENT_ACTION_AnntoService);
        return AppUtils.createExplicitFromImplicitIntent(context, intent);
    }

    /**
     * @param requestCode 请求获取pendingintent
     * @param info  传递给pendingintent的参数
     */
    public static PendingIntent buildPendingIntent(Context ctx, int requestCode, AlarmInfo info) {
        // The extra key must match the one AnntoReceiver reads. With FLAG_UPDATE_CURRENT, a second
        // call with the same requestCode reuses the existing PendingIntent and replaces its extra
        // with the new info, so distinct alarms need distinct request codes.
        Intent intent = new Intent(INTENT_ACTION_AnntoReceiver);
        if(info != null) {
            intent.putExtra("intent_extra_annto_alarm_info", info);
        }
        return PendingIntent.getBroadcast(ctx.getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
