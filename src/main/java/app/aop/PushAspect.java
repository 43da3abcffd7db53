/*
 * Provides the behaviour of PushUtil's push operations by advising them. After init it configures
 * the UnifiedPush singleton; after register and unregister it registers or removes the current
 * user; and getPushToken is replaced so it returns the token held by UnifiedPush. init and
 * register each take a Context as their first argument, which supplies the config and the locale.
 * Each advice goes through UnifiedPush.getInstance(), so all of them share that one object.
 */
package app.aop;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.push.core.PushConfig;
import com.drarezo.push.core.UnifiedPush;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PushAspect {
    //声明静态成员变量，后面获取当前类的实例化对象会使用到
    public static PushAspect instance = null;
    //这里静态代码块中做是为了保证实例化对象的过程中不出现异常
    public static Throwable initError;

    static {
        try {
            //实例化对象；
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void initAspect() {
        instance = new PushAspect();
    }

    /**
     * Returns the instance made in the static block, or throws with the stored construction error
     * as the cause.
     */
    public static PushAspect aspectOf() {
        if (null == instance) {
            throw new NoAspectBoundException("com.drarezo.aop.PushAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @After("execution(* com.drarezo.util.PushUtil.init(..))")
    public void initPush(JoinPoint point) {
        // The first argument of PushUtil.init must be a Context; it is used for the notification
        // channel id.
        Context context = (Context) point.getArgs()[0];
        // The server URL, secret and app key come from BuildConfigHelper; the HTTP client builder
        // gets an extra network interceptor before it is handed over.
        UnifiedPush.getInstance().initContext(context, new PushConfig.Builder()
                .setUrl(BuildConfigHelper.pushApi())
                .setSecret(BuildConfigHelper.pushSecret())
                .setAppKey(BuildConfigHelper.appKey())
                .setOkHttpClientBuilder(OkHttpClientFactory.createClientBuilder().addNetworkInterceptor(new StethoInterceptor()))
                .setChannelId(V5NotificationHelper.getMsgChannelId(context))
                .build());

    }

    @After("execution(* com.drarezo.util.PushUtil.register(..))")
    public void registerPush(JoinPoint point) {
        Context context = (Context) point.getArgs()[0];
        // Locale.toString gives forms like "en_US"; this string is sent as the language together
        // with the current MucSdk uid.
        Locale locale = LocaleHelper.getLocale(context);
        UnifiedPush.getInstance().register(MucSdk.uid(), null, locale.toString());
    }

    @After("execution(* com.drarezo.util.PushUtil.unregister(..))")
    public void unregisterPush(JoinPoint point) {
        // Runs after PushUtil.unregister and takes no arguments from it.
        UnifiedPush.getInstance().unRegister();
    }

    @After("execution(* com.drarezo.util.PushUtil.destroy(..))")
    public void destroyPush(JoinPoint point) {
    }

    /**
     * As around advice that never proceeds, this replaces PushUtil.getPushToken entirely: the
     * caller receives the UnifiedPush token, not the original method's result.
     */
    @Around("execution(* com.drarezo.util.PushUtil.getPushToken(..))")
    public String getPushToken(JoinPoint point) {
        return UnifiedPush.getInstance().getToken();
    }
}
