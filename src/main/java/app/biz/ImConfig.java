package app.biz;

/**
 * IM settings the application hands on at start.
 */
public class ImConfig {
    public static String imApi;
    public static String sidDelimiter;

    public static void setImApi(String imApi) {
        ImConfig.imApi = imApi;
    }

    public static void setSidDelimiter(String sidDelimiter) {
        ImConfig.sidDelimiter = sidDelimiter;
    }
}
