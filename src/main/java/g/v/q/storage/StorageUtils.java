/*
 * Lists writable storage root directories. The primary external storage directory comes first when
 * it is mounted, is an existing directory and is writable. Further roots are taken from the output
 * of the mount command, filtered by keywords and checked on disk. Failures while reading that
 * output are only logged, so the caller gets whatever was collected up to then.
 */
package g.v.q.storage;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        File file = Environment.getExternalStorageDirectory();
        if (state.equals(Environment.MEDIA_MOUNTED) && file.exists() && file.isDirectory() && file.canWrite()) {
            String absolutePath = file.getAbsolutePath();
            paths.add(absolutePath);
        }
        Process proc = null;
        BufferedReader br = null;
        try {
            // Collect further writable volumes from the output of "mount"
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);

            String line;
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {

                // A line is kept only if it mentions fat, fuse or storage and none of the excluded
                // words below. These are plain substring tests on the whole line, so a match in
                // any field rejects it.
                if (!line.contains("fat") && !line.contains("fuse") && !line.contains("storage")) {
                    continue;
                }
                if (line.contains("secure")) {
                    continue;
                }
                if (line.contains("asec")) {
                    continue;
                }
                if (line.contains("firmware")) {
                    continue;
                }
                if (line.contains("shell")) {
                    continue;
                }
                if (line.contains("obb")) {
                    continue;
                }
                if (line.contains("legacy")) {
                    continue;
                }
                if (line.contains("data")) {
                    continue;
                }

                String[] parts = line.split(" ");
                int count = parts.length;
                if (1 < count) {
                    // The second space-separated field is taken as the mount point; for a line
                    // such as "/dev/fuse /storage/sdcard1 fuse rw" that is /storage/sdcard1.
                    String mountPath = parts[1];
                    if (!mountPath.contains("/") || mountPath.contains("data") || mountPath.contains("Data")) {
                        continue;
                    }
                    File mountRoot = new File(mountPath);
                    if (!mountRoot.exists() || !mountRoot.isDirectory() || !mountRoot.canWrite()) {
                        continue;
                    }
                    // Skipping the primary path keeps it from being listed twice; other repeated
                    // mount points are not filtered.
                    if (!mountPath.equals(file.getAbsolutePath())) {
                        paths.add(mountPath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed after the reader is closed, whether reading finished
            // or failed.
            if (proc != null) {
                proc.destroy();
            }
        }
        return paths;
    }

}
