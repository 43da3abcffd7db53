package com.branoro.utils;

import android.app.Activity;
import android.content.Context;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.google.gson.JsonObject;
import com.branoro.commonui.util.WebHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the cloud-disk module on what a chat's cloud-disk card points at; the module reads the
 * action and its data from its extras.
 */
public class NetDiskUtil {
    /** The cloud-disk H5 module. */
    public static final String NET_DISK_IDENTIFIER = "com.branoro.netdisk";

    /** The files shared under a share link. */
    public static void toNetDiskShareList(Context context, String shareLink) {
        open(context, "shareList", "sharelink", shareLink);
    }

    /** Saves a shared file into the user's own disk. */
    public static void clickAdapterLeft(Activity activity, int diskFileId, String md5, JsonObject extraObject, String fileId) {
        open(activity, "save", "diskFileId", diskFileId, "md5", md5, "fileId", fileId,
                "extra", extraObject == null ? null : extraObject.toString());
    }

    /** Opens a shared file of a message. */
    public static void clickAdapterRight(Activity activity, IMMessage message, String shareLink, String fileName) {
        open(activity, "open", "sharelink", shareLink, "fileName", fileName, "mid", message.getMid());
    }

    private static void open(Context context, String action, Object... pairs) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("action", action);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                extras.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        WebHelper.intent(context).from(0).identifier(NET_DISK_IDENTIFIER, extras).start();
    }
}
