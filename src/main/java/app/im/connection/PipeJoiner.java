/*
 * Joins two strings with a pipe; for example "a" and "b" give "a|b".
 */
package app.im.connection;

public class PipeJoiner {

    public static final String separator() {
        return "|";
    }

    public static final String join(String left, String right) {
        return left + separator() + right;
    }

}
