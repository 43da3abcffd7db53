/*
 * Holds process-wide live-streaming settings in static fields. init must be called before
 * getInterceptors, getLastName or getLastUid. Each of these delegates to the stored LiveContext
 * and throws IllegalStateException while it is null.
 */
package g.v.u.live;

import androidx.annotation.NonNull;

import com.branoro.liteavlib.LiveContext;
import com.branoro.liteavlib.im.IMManager;
import com.tencent.rtmp.TXLiveBase;

import java.util.List;

import okhttp3.Interceptor;

public class LiveConfig {
    public static int appId = 0;
    public static String appKey = "YOUR_APP_KEY";
    public static LiveContext liveContext;
    public static boolean initialized;
    /**
     * Read only by init, so changes made after init do not reach TXLiveBase through this class.
     */
    public static boolean consoleEnabled = true;
    public static boolean imEnabled = true;
    public static boolean debugMode = false;

    @NonNull
    public static List<Interceptor> getInterceptors() {
        if (liveContext != null) {
            return liveContext.getInterceptors();
        }
        throw new IllegalStateException("must invoke init");
    }

    @NonNull
    public static String getLastName() {
        if (liveContext != null) {
            return liveContext.getLastName();
        }
        throw new IllegalStateException("must invoke init");
    }

    @NonNull
    public static String getLastUid() {
        if (liveContext != null) {
            return liveContext.getLastUid();
        }
        throw new IllegalStateException("must invoke init");
    }

    /**
     * Stores the context first, so the getters work even if a later licence or IM call throws.
     * consoleEnabled must be set beforehand, because its value is applied here.
     */
    public static void init(@NonNull LiveContext context,
                            String agreementUrl,
                            String licenseKey,
                            int appId,
                            String appKey) {
        liveContext = context;
        TXLiveBase.getInstance().setLicence(context.getApplicationContext(), agreementUrl, licenseKey);
        LiveConfig.appId = appId;
        LiveConfig.appKey = appKey;
        TXLiveBase.setConsoleEnabled(consoleEnabled);
        IMManager.getInstance().init(context.getApplicationContext());
    }

    public static void release() {

    }
}
