/*
 * Routes each message received on the socket by its cid. dispatch builds an AspectJ join point and
 * closure around handleResult and hands them to TraceAspect.onHandleResult. handleResult runs when
 * that closure is run. The static initializer prepares the static join point part that dispatch
 * needs.
 */
package app.im.connection;

import com.drarezo.im.network.ImResponse;

import app.aop.TraceAspect;
import app.im.managers.ImLogger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 消息解析
 */
public class ResponseHandler {

    static {
        // This must run before any dispatch, since dispatch reads handleResultJoinPoint.
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory;
        factory = new Factory("ResponseHandler.java",ResponseHandler.class);
        handleResultJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9","handleResult",
                        "com.drarezo.im.core.ResponseHandler","com.drarezo.im.network.ImResponse"
                        ,"response","","void"),14);
    }

    // handleResult 经由切面执行
    public static void dispatch(ImResponse response) {
        try {
            JoinPoint joinPoint = Factory.makeJP(handleResultJoinPoint,null,null,response);
            TraceAspect.getInstance().onHandleResult(new HandleResultClosure(new Object[]{
                    response,
                    joinPoint
            }).linkClosureAndJoinPoint(65536));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows checked throwables unchanged without declaring them.
            throw sneakyThrow(throwable);
        }
    }

    public static JoinPoint.StaticPart handleResultJoinPoint;

    public static final void handleResult(ImResponse response, JoinPoint joinPoint) {
        try {
            // A null cid does nothing beyond the debug log in finally.
            if (response.getCid() != null) {
                switch (response.getCid()) {
                    case "multiPortLogin":
                        LoginSessionManager.parseLoginStateResponse(response);
                        break;
                    case "msg":
                    case "offMsg":
                        // 接收消息/老消息
                        MessageSyncHandler.getInstance().onMessageResponse(response);
                        break;
                    case "setCache":
                        CacheSyncManager.getInstance().handleCacheInfo(response);
                        break;
                    // get_teams and refreshOnlineStatus are recognised but take no action, unlike
                    // unknown cids, which are logged.
                    case "get_teams":
                        break;
                    case "refreshOnlineStatus":
                        break;
                    case "kicked":
                        LoginResponseHandler.getInstance().handleKickedResponse(response);
                        break;
                    default:
                        ImLogger.getInstance().i("unknown cid :" + response.getCid());
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions from any handler are logged and not rethrown, so they never reach the
            // socket's receive listener.
            ImLogger.getInstance().e(e);
        } finally {
            ImLogger.getInstance().d("handleResult finally cid =" + response.getCid());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
