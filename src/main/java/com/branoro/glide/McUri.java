package com.branoro.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * Builds the "mc://" models the app's Glide loaders handle: user avatars and user info, group
 * avatars, message files and their state.
 */
public class McUri {
    public static final String SCHEME = "mc";
    public static final String USER = "user";
    public static final String GROUP = "group";
    public static final String IM = "im";
    public static final String PATH_GET = "get";
    public static final String PATH_STATE = "state";

    private static Uri.Builder builder(String authority) {
        return new Uri.Builder().scheme(SCHEME).authority(authority);
    }

    /** The avatar of a user: mc://user?uid=&appkey= */
    public static Uri.Builder toUserUri(String uid, String appkey) {
        return builder(USER).appendQueryParameter("uid", uid).appendQueryParameter("appkey", appkey);
    }

    /** The information of a user: mc://user/get?uid=&appkey=[&deptid=] */
    public static Uri toGetUserUri(String deptId, String uid, String appkey) {
        Uri.Builder builder = builder(USER).appendPath(PATH_GET)
                .appendQueryParameter("uid", uid).appendQueryParameter("appkey", appkey);
        if (!TextUtils.isEmpty(deptId)) {
            builder.appendQueryParameter("deptid", deptId);
        }
        return builder.build();
    }

    /**
     * The avatar of a group: mc://group?teamid=&topAccount= ; the top accounts are part of the
     * model, so a change of them loads a new avatar.
     */
    public static Uri.Builder toGroupUri(TeamInfo teamInfo) {
        return builder(GROUP).appendQueryParameter("teamid", teamInfo.getTeam_id())
                .appendQueryParameter("topAccount", getTopAccountString(teamInfo));
    }

    public static String getTopAccountString(TeamInfo teamInfo) {
        List<String> topAccount = teamInfo.getTopAccount();
        return topAccount == null ? "" : TextUtils.join(",", topAccount);
    }

    /** A department's information: mc://dept?deptid= */
    public static Uri toDeptUri(String deptId) {
        return builder("dept").appendQueryParameter("deptid", deptId).build();
    }

    /** A service number's icon: mc://sn/icon?id= */
    public static Uri toSnUri(String serviceId) {
        return builder("sn").appendPath("icon").appendQueryParameter("id", serviceId).build();
    }

    /** The file of a message: mc://im?mid= */
    public static Uri.Builder toImUri(IMMessage message) {
        return builder(IM).appendQueryParameter("mid", message.getMid());
    }

    /** One image of a message, named by its transfer task id. */
    public static Uri.Builder toImageTaskIdUri(int messageId, String taskId) {
        return builder(IM).appendQueryParameter("id", String.valueOf(messageId)).appendQueryParameter("taskId", taskId);
    }

    /** One image of a message, named by its file key. */
    public static Uri.Builder toImageFileKeyUri(int messageId, String fileKey) {
        return builder(IM).appendQueryParameter("id", String.valueOf(messageId)).appendQueryParameter("fileKey", fileKey);
    }

    /** The download state of a message's file: mc://im/state?mid= */
    public static Uri toGetFileStateUri(IMMessage message) {
        return builder(IM).appendPath(PATH_STATE).appendQueryParameter("mid", message.getMid()).build();
    }
}
