/*
 * Gives the key for a file task, which is its request id.
 */
package app.bus.filekey;

import com.drarezo.imfile.api.model.IMFileTask;

public final class FileTaskKeys {

    public static String getRealFileKey(IMFileTask fileTask) {
        return fileTask.getRequestId();
    }
}
