package app.news.core;

import com.drarezo.base.BaseApplication;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.serviceno.SNCallback;
import com.branoro.serviceno.SnContext;

/**
 * What the service-account screens read from the application (SnContext): server, app key,
 * user, token and receive mode; and who opens a mail notification.
 */
public class NormalNotificationHandler {
    /** Opens a mail notification of a service chat; set by the mail module. */
    public static SNCallback mailNotifyListener;

    private static SnContext context() {
        return (SnContext) BaseApplication.getInstance();
    }

    public static String getAppKey() {
        return BuildConfigHelper.appKey();
    }

    public static String getBaseAppKey() {
        return context().getBaseAppKey();
    }

    public static String getBaseUrl() {
        return context().getSnHost();
    }

    public static String getImageTextUrl() {
        return context().getSnImgTextDetailUrl();
    }

    public static String getUserId() {
        return context().getLastUid();
    }

    public static String getToken() {
        return context().getAccessToken();
    }

    public static int getRecMode(String sid, int mode) {
        return context().getServiceRecMode(sid, mode);
    }
}
