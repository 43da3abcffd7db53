/*
 * After the application's initTools returns, starts the live-streaming SDK through LiveConfig.init
 * with a LiveContext callback object and four licence and app values read from resources. The
 * callback answers from the ConnectApplication singleton each time it is asked, so the uid and
 * name it returns reflect what the application holds at that moment, not at start-up.
 */
package app.aop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.branoro.ConnectApplication;
import com.branoro.liteavlib.LiveContext;
import com.branoro.mmp2.R;

import g.v.u.live.LiveConfig;

import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LiveAspect {
    //声明静态成员变量，后面获取当前类的实例化对象会使用到
    public static LiveAspect instance = null;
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
        instance = new LiveAspect();
    }

    /**
     * Returns the instance made in the static block, or throws with the stored construction error
     * as the cause.
     */
    public static LiveAspect aspectOf() {
        if (null == instance) {
            throw new NoAspectBoundException("com.drarezo.aop.LiveAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @After("execution(* com.branoro.ConnectApplication.initTools(..))")
    public void initLiveSdk(JoinPoint point) {
        // The target is the application whose initTools just ran; it is used only to read the
        // resource values.
        Context context = (Context) point.getTarget();
        LiveConfig.init(new LiveContext() {
            @NonNull
            @Override
            public Context getApplicationContext() {
                // Looked up on each call rather than taken from the target captured above.
                return ConnectApplication.getInstance();
            }

            @NonNull
            @Override
            public List<Interceptor> getInterceptors() {
                // Each call returns a new, unmodifiable one-element list holding a fresh
                // MucRestInterceptor.
                return Collections.<Interceptor>singletonList(new MucRestInterceptor());
            }

            @NonNull
            @Override
            public String getLastUid() {
                return ConnectApplication.getInstance().getLastUid();
            }

            @NonNull
            @Override
            public String getLastName() {
                return ConnectApplication.getInstance().getLastName();
            }
        }, context.getString(R.string.lv_config_licence_url), context.getString(R.string.lv_config_license_key), context.getResources().getInteger(R.integer.lv_config_sdk_app_id), context.getString(R.string.lv_config_secret_key));
    }
}
