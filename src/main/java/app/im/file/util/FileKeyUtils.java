package app.im.file.util;

public class FileKeyUtils {

    /**
     * The key of a file's thumbnail of the given level: "f1" and 5 give "f1#5".
     */
    public static String buildThumbFileKey(String fileKey, int level) {
        return fileKey + "#" + level;
    }
}
