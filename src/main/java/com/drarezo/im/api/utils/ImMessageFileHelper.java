package com.drarezo.im.api.utils;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.model.IMElementFile;

import java.io.File;

/**
 * Reads the file element of file-like messages.
 */
public final class ImMessageFileHelper {
    /** Converts the message's body into its element, once. */
    public static void serial(IMMessage message) {
        if (message != null) {
            message.serial();
        }
    }

    /** The message's file element; a body the converter did not read as one is parsed here. */
    public static IMElementFile elementFile(IMMessage message) {
        serial(message);
        Object element = message.getBodyElement();
        if (element instanceof IMElementFile) {
            return (IMElementFile) element;
        }
        IMElementFile file = IMMessage.getGson().fromJson(message.getBody(), IMElementFile.class);
        return file != null ? file : new IMElementFile();
    }

    /** The key the file server knows the file by: the v5 file key, else the v4 task id. */
    public static String id(IMMessage message) {
        IMElementFile file = elementFile(message);
        return ImTextUtils.isEmpty(file.getFileKey()) ? file.getTaskId() : file.getFileKey();
    }

    public static boolean isWithV5File(IMMessage message) {
        return !ImTextUtils.isEmpty(elementFile(message).getFileKey());
    }

    /** Where the file is on this device, if it was sent or saved from here. */
    public static String filePath(IMMessage message) {
        return message.getLocalExtValue("extra_file_path");
    }

    public static boolean isLocalChatFile(IMMessage message) {
        String path = filePath(message);
        return !ImTextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Nothing is kept between messages, so there is nothing to free. */
    public static void onDestroy() {
    }
}
