package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.drarezo.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's mail entry points. The mail client itself is joined in by MailAspect, which runs
 * around init, clear, openMail, sync, getMailList, getUnreadCount and detail; the bodies here
 * are what happens without it (no mail client: nothing to show). Writing a mail goes to the
 * system's mail app.
 */
public class MailUtil {

    public interface MailSyncListener {
        void onSuccess();

        void onFail();
    }

    public static void init(Context context) {
    }

    public static void clear() {
    }

    public static void openMail(Context context) {
    }

    public static void sync(MailSyncListener listener) {
        if (listener != null) {
            listener.onFail();
        }
    }

    public static JSONArray getMailList(Integer count) {
        return new JSONArray();
    }

    public static Integer getUnreadCount() {
        return 0;
    }

    public static void detail(Context context, String id, String accountUuid, String folderName) {
    }

    /** Starts the mail account over: the client is cleared, set up again and opened. */
    public static void resetMail(Context context) {
        clear();
        init(context.getApplicationContext());
        openMail(context);
    }

    public static void sendMail(Context context, String name, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        startCompose(context, TextUtils.isEmpty(name) ? email : name + " <" + email + ">");
    }

    /**
     * @param receivers a JSON array of {"mAddress": address, "mPersonal": name}
     */
    public static void sendMail(Context context, String receivers) {
        StringBuilder to = new StringBuilder();
        try {
            org.json.JSONArray array = new org.json.JSONArray(receivers);
            for (int i = 0; i < array.length(); i++) {
                JSONObject receiver = array.getJSONObject(i);
                String address = receiver.optString("mAddress");
                if (!TextUtils.isEmpty(address)) {
                    if (to.length() > 0) {
                        to.append(',');
                    }
                    to.append(address);
                }
            }
        } catch (JSONException e) {
            MLog.e(e);
            return;
        }
        if (to.length() > 0) {
            startCompose(context, to.toString());
        }
    }

    private static void startCompose(Context context, String to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to, "@,<> ")));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
