package com.drarezo.im.network.file;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages waiting on a v4 file task, by task id.
 */
public final class FileTaskHelper {
    private static final Map<String, List<IMMessage>> messages = new ConcurrentHashMap<>();

    /** Drops and returns the messages waiting on the task (null when none). */
    public static List<IMMessage> popAllMessagesByTaskId(String taskId) {
        return messages.remove(taskId);
    }
}
