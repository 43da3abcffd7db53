package com.branoro.commonui.util;

/**
 * Whether optional modules are part of this build, told by their entry classes being present.
 */
public class ClassUtil {
    /** The mail client module. */
    public static final String MAIL_CLASS = "com.drarezo.mail.MailSDK";
    /** The audio and video meeting module. */
    public static final String AV_CHAT_CLASS = "com.branoro.avchat.AvChatSDK";

    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isMailPresent() {
        return isPresent(MAIL_CLASS);
    }

    public static boolean isAvChatPresent() {
        return isPresent(AV_CHAT_CLASS);
    }
}
