package com.branoro.utils;

import android.content.Context;

import com.drarezo.log.MLog;
import com.branoro.commonui.util.ClassUtil;

import java.lang.reflect.Method;

/**
 * Bridge to the optional audio and video meeting module (ClassUtil.AV_CHAT_CLASS): each call is
 * handed to the module's static method of the same name when the module is in the build, and
 * does nothing otherwise (the chat then offers no meetings).
 */
public class AvChatUtil {

    public static void init(Context context) {
        call("init", new Class[]{Context.class}, context);
    }

    public static void login(Context context, String username, String employeeNumber) {
        call("login", new Class[]{Context.class, String.class, String.class}, context, username, employeeNumber);
    }

    public static void logout() {
        call("logout", new Class[0]);
    }

    /** Starts a meeting in the chat sid with the given members. */
    public static void createRoom(String sid, String[] uids) {
        call("createRoom", new Class[]{String.class, String[].class}, sid, uids);
    }

    private static void call(String name, Class<?>[] types, Object... args) {
        if (!ClassUtil.isAvChatPresent()) {
            return;
        }
        try {
            Method method = Class.forName(ClassUtil.AV_CHAT_CLASS).getMethod(name, types);
            method.invoke(null, args);
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
