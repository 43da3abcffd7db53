/*
 * Hooks analytics into the app through AspectJ advice. Before the application's setCrashHandler
 * runs, it builds the tracker configuration from string resources and starts the tracker, and
 * before a login call it records the account as the user id. After any method annotated with
 * Trace, it reads that annotation and the method's parameter annotations by reflection to build an
 * event name and a Bundle of string parameters, then sends them. Calls to TraceReport.report are
 * taken over and forwarded straight to the tracker.
 */
package app.aop;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.encryptor.EncryptorUtil;
import com.drarezo.datatrace.Trace;
import com.drarezo.datatrace.TraceConstant;
import com.drarezo.datatrace.TraceMapping;
import com.drarezo.datatrace.TraceName;
import com.drarezo.datatrace.TraceParameter;
import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.branoro.mmp2.R;

import rangers.crypto.RangersEncryptor;
import rangers.sdk.RangersConfig;
import rangers.sdk.RangersLogger;
import rangers.sdk.RangersTracker;
import rangers.sdk.RangersUriConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class DataRangersAspect {
    //声明静态成员变量，后面获取当前类的实例化对象会使用到
    public static DataRangersAspect instance = null;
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
        instance = new DataRangersAspect();
    }

    /**
     * Woven advice call sites get the aspect through this method; if construction failed in the
     * static block, the stored error becomes the cause of the NoAspectBoundException.
     */
    public static DataRangersAspect aspectOf() {
        if (null == instance) {
            throw new NoAspectBoundException("com.drarezo.aop.DataRangersAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @Before("execution(* com.branoro.ConnectApplication.setCrashHandler(..))")
    public void initRangers(JoinPoint point) {
        // The target is the application object whose setCrashHandler is about to run, so the cast
        // holds only for that class.
        Application context = (Application) point.getTarget();
        RangersConfig config = new RangersConfig(context.getString(R.string.rangers_app_id), context.getString(R.string.rangers_channel));
        // Outgoing payloads are encrypted by passing the same byte array and int argument on to
        // the imported EncryptorUtil.
        config.setEncryptor(new RangersEncryptor() {
            @Override
            public byte[] encrypt(byte[] bytes, int i) {
                return EncryptorUtil.encrypt(bytes, i);
            }
        });
        config.setUriConfig(RangersUriConfig.fromHost(context.getString(R.string.rangers_host), null));
        // Automatic tracking is off, so only events sent explicitly through onEvent (from
        // reportTrace and interceptReport) reach the tracker; A/B testing stays on.
        config.setAutoTrackEnabled(false);
        config.setAbEnabled(true);
        // Logging goes to MLog only in debuggable builds: as an error when a throwable is given,
        // otherwise as the message at debug level.
        if (AppUtils.isApkDebugable(context)) {
            config.setLogger(new RangersLogger() {
                @Override
                public void log(String msg, Throwable e) {
                    if (e != null) {
                        MLog.e(e);
                    } else {
                        MLog.d(msg);
                    }
                }
            });
        }
        RangersTracker.init(context, config);
    }

    @Before("execution(* com.drarezo.muc.core.MucCoreImpl.login(..))")
    public void recordLoginAccount(JoinPoint point) {
        // The first login argument is cast unchecked to a string map; if it has no "account"
        // entry, null is passed as the user id. Because this runs before login, the id is set even
        // if the login later fails.
        Map<String, String> loginMap = (Map<String, String>) point.getArgs()[0];
        String account = loginMap.get("account");
        RangersTracker.setUserId(account);
    }

    @After("execution(@com.drarezo.datatrace.Trace * *(..))")
    public void reportTrace(JoinPoint joinPoint) {
        try {
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            if (methodSignature == null) {
                MLog.v("methodSignature null skip");
                return;
            }
            // getDeclaredMethod searches only the runtime class of the target, so a traced method
            // declared in a superclass throws NoSuchMethodException, which the outer catch logs
            // instead of reporting.
            Class clazz = joinPoint.getTarget().getClass();
            Method method = clazz.getDeclaredMethod(methodSignature.getName(), methodSignature.getParameterTypes());
            if (method == null) {
                MLog.v("methodSignature method null skip");
                return;
            }

            Trace annotation = method.getAnnotation(Trace.class);
            if (null != annotation) {
                Map<String, String> mapping = null;
                // Mapping pairs turn the value of a TraceName argument into an event name; when
                // there are none, mapping stays null.
                if (annotation.mapping().length > 0) {
                    mapping = new HashMap<>(annotation.mapping().length);
                    for (TraceMapping traceMapping : annotation.mapping()) {
                        mapping.put(traceMapping.key(), traceMapping.value());
                    }
                }
                String event = annotation.name();
                Bundle parameters = new Bundle();
                Annotation[][] parameterAnnoArray = method.getParameterAnnotations();
                // Parameter annotations are indexed like the arguments, so index i pairs each
                // argument with its own annotations.
                for (int i = 0; i < parameterAnnoArray.length; i++) {
                    Object value = joinPoint.getArgs()[i];
                    Annotation[] parameterAnnos = parameterAnnoArray[i];
                    for (Annotation anno : parameterAnnos) {
                        if (anno instanceof TraceName) {
                            // Example: with mapping {"1" -> "tab_home"} and a TraceName argument
                            // of 1, the event becomes "tab_home"; an argument of 2 has no entry,
                            // so the event becomes null and nothing is sent. Without a mapping,
                            // only a String argument overrides the annotation's name.
                            if (mapping != null && !mapping.isEmpty()) {
                                event = mapping.get(String.valueOf(value));
                            } else if (value instanceof String) {
                                event = value.toString();
                            }
                        }
                        if (anno instanceof TraceParameter) {
                            // Each TraceParameter argument is stored as its String.valueOf text,
                            // so a null argument becomes "null".
                            parameters.putString(((TraceParameter) anno).name(), String.valueOf(value));
                        }
                    }
                }
                // Constants are written after the parameters, and Bundle.putString replaces an
                // existing key, so a constant wins over a parameter with the same key.
                if (annotation.constants().length > 0) {
                    for (TraceConstant constant : annotation.constants()) {
                        parameters.putString(constant.key(), constant.value());
                    }
                }
                // A non-empty clickTime names the key that receives the current time in epoch
                // milliseconds; it is written last, so it overrides any entry with the same name.
                if (!TextUtils.isEmpty(annotation.clickTime())) {
                    parameters.putString(annotation.clickTime(), String.valueOf(System.currentTimeMillis()));
                }
                // An empty or null event name, including an unmapped TraceName value, suppresses
                // the report.
                if (!TextUtils.isEmpty(event))
                    RangersTracker.onEvent(event, parameters);
            }

        } catch (Throwable throwable) {
            // Any failure in reflection or reporting is logged and swallowed, so the caller of the
            // traced method never sees it.
            MLog.e(throwable);
        }
    }

    @Around("execution(* com.drarezo.datatrace.TraceReport.report(..))")
    public void interceptReport(ProceedingJoinPoint joinPoint) {
        // proceed is never called, so the body of report does not run; its first two arguments, an
        // event name and a Bundle, go straight to the tracker.
        RangersTracker.onEvent((String) joinPoint.getArgs()[0], (Bundle) joinPoint.getArgs()[1]);
    }
}
