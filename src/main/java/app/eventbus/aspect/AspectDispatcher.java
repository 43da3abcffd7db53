package app.eventbus.aspect;

import com.drarezo.log.MLog;

import org.aspectj.lang.JoinPoint;

/** Receives join points that code raises by hand (no advice is bound to them): they are logged. */
public final class AspectDispatcher {

    private static final AspectDispatcher INSTANCE = new AspectDispatcher();

    private AspectDispatcher() {
    }

    public static AspectDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(JoinPoint joinPoint) {
        MLog.v("join point %s", joinPoint.toShortString());
    }
}
