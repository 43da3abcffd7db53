/*
 * Finds a process's name, first from Application.getProcessName for this process on API 28 and up,
 * and otherwise from /proc.
 */
package com.drarezo.util;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** The name of the process with that id ("" when it can't be read). */
    public static String getProcessName(int pid) {
        // The fast path applies only to the own pid, and only when the system returns a non-null
        // name.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        // cmdline holds NUL-separated arguments, so the name is the bytes before the first NUL.
        // Only the first 256 bytes are read.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // read returns -1 for an empty file, and max turns that into an empty name.
            while (end < Math.max(length, 0) && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
