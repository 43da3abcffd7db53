/*
 * Injects tracing into IM calls, IM file transfers, OkHttp and Retrofit results and crash
 * callbacks, then reports each event as a pipe-separated log line wrapped in JSON through
 * MopSdk.onCustomReport. Each log has this field order: start time, clientTag, trace id, trace
 * path, duration in ms, transport or HTTP method, path, result code, user id, and an optional
 * extra field. Trace ids come from one shared AtomicLong, so ids stay distinct across threads.
 * Outgoing IM messages, file request builders and HTTP requests get a trace id and path before
 * they are sent. Matching response handlers then read those values back or add their own segment
 * after a "$" separator.
 */
package app.aop;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.Message;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.result.Result;
import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.ImCallTimeoutException;
import com.drarezo.im.ImCancelException;
import com.drarezo.im.ImConnectException;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.Response;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImResult;
import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.ProfileUtil;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.MopSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.DeviceUtils;
import com.drarezo.util.ProcessUtils;
import com.branoro.web.WebAidlManger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * description:
 * 抽出需要统计的切面和逻辑,在编译打包时植入链路
 */
@Aspect
public class TraceAspect {
    /**
     * Keeps whatever the static initializer caught, so getInstance can give the cause when
     * INSTANCE stayed null.
     */
    public static Throwable initError;
    /**
     * Stays null if the constructor threw during class initialization; isInstalled and getInstance
     * both test for that.
     */
    public static TraceAspect INSTANCE = null;

    /**
     * Android ID of this device, read once at construction and built into every trace id.
     */
    public final String deviceId;
    /**
     * Starts at the construction time in milliseconds and is incremented for each new trace id.
     * Because it starts from the clock, ids from different app launches do not restart at the same
     * number.
     */
    public final AtomicLong sequence;
    /**
     * Fixed client label "android_" followed by the two literals joined by an underscore. It is
     * the second field of every log and the suffix of every trace path.
     */
    public final String clientTag;

    static {
        // Any Throwable from construction is stored rather than thrown, so a failing lookup cannot
        // abort loading of the class.
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static void initInstance() {
        INSTANCE = new TraceAspect();
    }

    public static TraceAspect getInstance() {
        if (INSTANCE == null) {
            // Passes the stored initialization failure as the cause, so the exception shows why no
            // instance exists.
            throw new NoAspectBoundException("com.drarezo.aop.TraceAspect", initError);
        }
        return INSTANCE;
    }

    public TraceAspect() {
        // Needs the application instance to be available. If it is not, the constructor throws and
        // the static block records the error.
        deviceId = DeviceUtils.getAndroidID(BaseApplication.getInstance());
        sequence = new AtomicLong(System.currentTimeMillis());
        clientTag = String.format("android_%s_%s", "com.branoro.mmp2", "6.0.0.230417001");
    }

    /**
     * Example: sq 42 gives "seq42:" followed by clientTag. The value is used as a path segment, or
     * is appended after "$" to a path already received.
     */
    private String buildTracePath(long sq) {
        return String.format("seq%d:%s", sq, clientTag);
    }

    /**
     * Example: model "AB-12" becomes "AB12", then the device id, then the next counter value. %08d
     * only sets a minimum of 8 digits, and a millisecond-based counter is already longer, so no
     * zero padding appears.
     */
    private String buildTraceId() {
        return String.format("%s%s%08d", Build.MODEL.replace("-", ""), deviceId, sequence.incrementAndGet());
    }

    /**
     * Backslashes and double quotes in traceLog are escaped before it is placed in the JSON string.
     */
    private String buildTraceJson(@NonNull String traceLog) {
        // Backslashes are doubled before quotes are escaped. The other order would double the
        // backslash just added in front of each quote and break the JSON string.
        String escaped = traceLog.replace("\\", "\\\\").replace("\"", "\\\"");
        return String.format("{\"topic\":\"TOPIC_TRACE_LOG\",\"trace_logs\":[\"%s\"]}", escaped);
    }

    private String currentUserId() {
        String uid;
        // When canLogin is false, logs carry the literal UNKNOWN in the user field.
        if (MucSdk.canLogin()) {
            uid = MucSdk.uid();
        } else {
            uid = "UNKNOWN";
        }
        return uid;
    }

    public static boolean isInstalled() {
        return INSTANCE != null;
    }

    /**
     * fus 更新文件状态
     */
    @Before("execution(* com.drarezo.imfile.core.IMFileResponseHandlerV5.handleDone(..))")
    public void onFileUpdateStatus(JoinPoint joinPoint) {
        try {
            // Argument 0 must be an int sequence and argument 1 the update request. A wrong type
            // throws ClassCastException, which the catch below only logs, so handleDone still
            // runs.
            int sequence = (int) joinPoint.getArgs()[0];
            IMFileV5.FileUpdateStatusReq updateStatusReq = (IMFileV5.FileUpdateStatusReq) joinPoint.getArgs()[1];
            String traceId = buildTraceId();
            // Adds this client's segment after the path already carried in the request.
            String tracePath = updateStatusReq.getTracePath() + "$" + buildTracePath(sequence);
            long startTime = System.currentTimeMillis();
            // Duration and result code are both written as 0. The file key is added as a tenth
            // field only when it is non-empty.
            String log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                    + "|0|tcp|/update_rsp|0|" + currentUserId()
                    + (TextUtils.isEmpty(updateStatusReq.getFileKey()) ? "" : "|" + updateStatusReq.getFileKey());
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 文件拷贝
     */
    @Before("execution(* com.drarezo.imfile.core.IMFileResponseHandlerV5.handleCopy(..))")
    public void onFileCopy(JoinPoint joinPoint) {
        try {
            int sequence = (int) joinPoint.getArgs()[0];
            IMFileV5.FileCopyRsp copyRsp = (IMFileV5.FileCopyRsp) joinPoint.getArgs()[1];
            String traceId = buildTraceId();
            String tracePath = copyRsp.getTracePath() + "$" + buildTracePath(sequence);
            long startTime = System.currentTimeMillis();
            // Unlike the status update, the result code comes from the copy response itself.
            String log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                    + "|0|tcp|/copy_rsp|" + copyRsp.getResultCode() + "|" + currentUserId();
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 大部分IM数据请求
     */
    @Around("execution(* com.drarezo.im.Call.enqueue(..))")
    public void onCallEnqueue(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Runs outside any try block, so a failure reading the request message is thrown out of
        // enqueue itself rather than being logged.
        JsonMsg jsonMsg = ((Call) joinPoint.getTarget()).request().getMsg();
        final String traceId = buildTraceId();
        final String tracePath = buildTracePath(jsonMsg.getSq());
        // The trace values are written into the message before proceed, so the request that is
        // sent carries them.
        jsonMsg.setTraceId(traceId);
        jsonMsg.setTracePath(tracePath);
        // The duration in the report runs from this enqueue call until whichever callback fires.
        final long startTime = System.currentTimeMillis();
        final Callback callback = (Callback) joinPoint.getArgs()[0];
        //重写enqueue的参数
        Callback tracingCallback = new Callback() {

            // Builds the log from values captured at enqueue time: the path field becomes
            // "/sid/cid" of the message, and errMsg is added only when non-empty. Reporting errors
            // are only logged, so they cannot reach the caller's callback.
            public void reportResult(String errorCode, String errMsg) {
                try {
                    long endTime = System.currentTimeMillis();
                    String log = startTime + "|" + clientTag
                            + "|" + traceId + "|" + tracePath + "|" + (endTime - startTime)
                            + "|tcp|/" + jsonMsg.getSid() + "/" + jsonMsg.getCid() + "|" + errorCode
                            + "|" + currentUserId()
                            + (TextUtils.isEmpty(errMsg) ? "" : "|" + errMsg);
                    MopSdk.getInstance().onCustomReport(buildTraceJson(log));
                } catch (Throwable t) {
                    MLog.e(t);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                //执行原来的回调
                callback.onFailure(call, t);
                // Maps the failure type to a code. Cancel, connect and timeout exceptions each get
                // their own code, and any other Throwable stays IM_UNKNOWN.
                String errorCode = ImResponseCode.IM_UNKNOWN.getCode();
                if (t instanceof ImCancelException) {
                    errorCode = ImResponseCode.IM_1004.getCode();
                } else if (t instanceof ImConnectException) {
                    errorCode = ImResponseCode.IM_1001.getCode();
                } else if (t instanceof ImCallTimeoutException) {
                    errorCode = ImResponseCode.IM_1002.getCode();
                }
                // The caller's callback has already run above. If it throws, this report is not
                // reached.
                reportResult(errorCode, t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response resp) {
                //执行原来的回调
                callback.onResponse(call, resp);
                // A response with no error object counts as success with code IM_1000 and no
                // message. Otherwise the server's numeric code and message are reported.
                if (resp.getMsg().getErr() == null) {
                    reportResult(ImResponseCode.IM_1000.getCode(), null);
                } else {
                    reportResult(String.valueOf(resp.getMsg().getErr().getCode()), resp.getMsg().getErr().getMsg());
                }
            }
        };
        //执行原来的方法,这里给参数赋新值,不能直接用执行
        joinPoint.proceed(new Object[]{tracingCallback});
    }

    /**
     * IM响应处理
     */
    @Around("execution(* com.drarezo.im.core.ResponseHandler.handleResult(..))")
    public void onHandleResult(ProceedingJoinPoint joinPoint) throws Throwable {
        ImResponse response = (ImResponse) joinPoint.getArgs()[0];
        // Results whose sequence is 32768 or less pass through with no timing and no report.
        if (response.getSq() <= 32768) {
            try {
                //执行原来的方法
                joinPoint.proceed();
            } catch (Throwable t) {
                throw t;
            }
        } else {
            String traceId = response.getTraceId();
            String tracePath = response.getTracePath();
            // An empty incoming path becomes just this client's segment. Otherwise the segment is
            // appended after "$".
            if (ImTextUtils.isEmpty(tracePath)) {
                tracePath = buildTracePath(response.getSq());
            } else {
                tracePath = tracePath + "$" + buildTracePath(response.getSq());
            }
            long startTime = System.currentTimeMillis();
            Throwable throwable = null;
            try {
                //执行原来的方法
                joinPoint.proceed();
            } catch (Throwable t) {
                // The handler's exception is held until the report is sent, then rethrown below. A
                // failed handler is therefore still logged, with the original error reaching the
                // caller.
                throwable = t;
            }
            long endTime = System.currentTimeMillis();
            // Uses the trace id from the response as is, and the error code stored on the
            // response, not any exception from the handler.
            String log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath + "|" + (endTime - startTime)
                    + "|tcp|/" + response.getSid() + "/" + response.getCid() + "|" + response.getErrorCode()
                    + "|" + currentUserId();
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
            if (throwable != null) {
                throw throwable;
            }
        }
    }

    /**
     * 统计HTTP请求结果
     */
    @After("execution(* retrofit2.Response.success(..))")
    public void onRetrofitSuccess(JoinPoint joinPoint) {
        try {
            // Expects the two-argument success(body, rawResponse) form. Other forms either fail
            // the instanceof check below or throw on the index lookup, which the catch only logs.
            Object result = joinPoint.getArgs()[0];
            if (!(joinPoint.getArgs()[1] instanceof okhttp3.Response)) {
                return;
            }
            okhttp3.Response response = (okhttp3.Response) joinPoint.getArgs()[1];
            Request request = response.request();
            // Only Result and ImResult bodies are reported. Their getCode value is used as the
            // result code, and any other body type produces no log.
            if (result instanceof Result || result instanceof ImResult) {
                int code = 0;
                if (result instanceof Result) {
                    code = ((Result) result).getCode();
                } else if (result instanceof ImResult) {
                    code = ((ImResult) result).getCode();
                }
                // Trace fields come from headers the network interceptor below added to successful
                // responses. On a response without them, header returns null and the text "null"
                // goes into the log.
                String log = response.header("trace_start") + "|" + clientTag
                        + "|" + response.header("trace_id")
                        + "|" + response.header("trace_path")
                        + "|" + response.header("trace_span_time")
                        + "|" + request.method() + "|" + request.url().toString()
                        + "|" + (code == Integer.MIN_VALUE ? -1 : code) + "|" + currentUserId();
                MopSdk.getInstance().onCustomReport(buildTraceJson(log));
            }
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 为主进程的OkHttp客户端添加链路拦截器
     */
    @Before("execution(* okhttp3.OkHttpClient.Builder.build(..))")
    public void onOkHttpBuild(JoinPoint joinPoint) {
        try {
            OkHttpClient.Builder builder = (OkHttpClient.Builder) joinPoint.getTarget();
            // Only clients built in the process whose name equals the literal below get the
            // interceptor; builds in any other process are left unchanged.
            String currentProcessName = ProcessUtils.getProcessName(android.os.Process.myPid());
            if (!"com.branoro.mmp2".equals(currentProcessName)) {
                return;
            }
            // This runs on every build() call, so a builder that already carries this interceptor
            // is left as is. As a network interceptor, it runs for each network attempt, such as
            // redirects.
            Interceptor traceInterceptor = new Interceptor() {
                @NonNull
                @Override
                public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                    // The original request is kept for its URL and method. Only the copy built
                    // from requestBuilder carries the trace headers.
                    Request request = chain.request();
                    Request.Builder requestBuilder = request.newBuilder();
                    String traceId = buildTraceId();
                    long startTime = System.currentTimeMillis();
                    // The path uses the start time in milliseconds where other paths use a message
                    // sequence, for example "seq" + startTime + ":" + clientTag.
                    String tracePath = buildTracePath(startTime);
                    requestBuilder.addHeader("trace_id", traceId);
                    requestBuilder.addHeader("trace_path", tracePath);
                    try {
                        okhttp3.Response response = chain.proceed(requestBuilder.build());
                        long endTime = System.currentTimeMillis();
                        String url = request.url().toString();
                        int code;
                        // Non-2xx responses are reported here with the HTTP status as the code.
                        // Successful ones are reported later by onRetrofitSuccess using the code
                        // in the parsed body.
                        if (!response.isSuccessful()) {
                            code = response.code();
                            String log = startTime + "|" + clientTag
                                    + "|" + traceId + "|" + tracePath + "|" + (endTime - startTime)
                                    + "|" + request.method() + "|" + url + "|" + code + "|" + currentUserId();
                            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
                        } else {
                            //成功需要包装header,通知出去
                            Headers headers = response.headers().newBuilder()
                                    .add("trace_id", traceId)
                                    .add("trace_path", tracePath)
                                    .add("trace_start", String.valueOf(startTime))
                                    .add("trace_span_time", String.valueOf(endTime - startTime)).build();
                            response = response.newBuilder()
                                    .headers(headers)
                                    .build();
                        }
                        return response;
                    } catch (IOException e) {
                        long endTime = System.currentTimeMillis();
                        // I/O failures use the fixed code 2000, the last account from MucSdk in
                        // the user field, and the exception message as the extra field. The
                        // exception is then rethrown unchanged.
                        String log = startTime + "|" + clientTag
                                + "|" + traceId + "|" + tracePath + "|" + (endTime - startTime)
                                + "|" + request.method() + "|" + request.url().toString()
                                + "|2000"
                                + "|" + MucSdk.getInstance().lastAccount() + "|" + e.getMessage();
                        MopSdk.getInstance().onCustomReport(buildTraceJson(log));
                        throw e;
                    }
                }
            };
            // Matching is by class, not by instance. Each call creates a new object of the same
            // anonymous class, so one added by an earlier build() still matches.
            for (Interceptor existing : builder.networkInterceptors()) {
                if (existing.getClass() == traceInterceptor.getClass()) {
                    return;
                }
            }
            builder.addNetworkInterceptor(traceInterceptor);
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 崩溃上报
     */
    @Before("execution(* com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback.onCrashHandleStart(..))")
    public void onCrashStart(JoinPoint joinPoint) {
        try {
            // Expects the crash id, crash type and message as the first three arguments. The type
            // goes into the path field, and "id$message" goes into the extra field.
            int id = (int) joinPoint.getArgs()[0];
            String crashType = (String) joinPoint.getArgs()[1];
            String crashMessage = (String) joinPoint.getArgs()[2];
            String traceId = buildTraceId();
            long startTime = System.currentTimeMillis();
            String traceLog = startTime + "|" + clientTag + "|" + traceId
                    + "|bugly_crash_eventup|0|POST|" + crashType
                    + "|2001|" + currentUserId()
                    + "|" + id + "$" + crashMessage;
            // The main process reports directly. Any other process passes the same JSON to
            // WebAidlManger's h5ExtraAction.
            if ("com.branoro.mmp2".equals(ProcessUtils.getProcessName(android.os.Process.myPid()))) {
                MopSdk.getInstance().onCustomReport(buildTraceJson(traceLog));
            } else {
                WebAidlManger.getInterface().getIMop().h5ExtraAction(buildTraceJson(traceLog));
            }
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 文件下载获取相关文件信息返回
     */
    @Before("execution(* com.drarezo.imfile.core.IMFileResponseHandlerV5.handleGetFileInfoRsp(..))")
    public void onFileInfo(JoinPoint joinPoint) {
        try {
            int sequence = (int) joinPoint.getArgs()[0];
            // Here the response is argument 2, not argument 1 as in the other file handlers.
            IMFileV5.FileGetInfoRsp infoRsp = (IMFileV5.FileGetInfoRsp) joinPoint.getArgs()[2];
            String traceId = buildTraceId();
            String tracePath = infoRsp.getTracePath() + "$" + buildTracePath(sequence);
            long startTime = System.currentTimeMillis();
            // The extra field joins the file key and file name with "$".
            String log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                    + "|0|tcp|/download_rsp|" + infoRsp.getResultCode() + "|" + currentUserId()
                    + "|" + infoRsp.getFileKey() + "$" + infoRsp.getFileName();
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 文件上传返回
     */
    @Before("execution(* com.drarezo.imfile.core.IMFileResponseHandlerV5.handleSendFileRsp(..))")
    public void onFileUploadRsp(JoinPoint joinPoint) {
        try {
            int sequence = (int) joinPoint.getArgs()[0];
            IMFileV5.FileUploadRsp uploadRsp = (IMFileV5.FileUploadRsp) joinPoint.getArgs()[1];
            // Reuses the trace id carried in the upload response instead of making a new one, so
            // this log shares that id.
            String traceId = uploadRsp.getTraceId();
            String tracePath = uploadRsp.getTracePath() + "$" + buildTracePath(sequence);
            long startTime = System.currentTimeMillis();
            String log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                    + "|0|tcp|/upload_rsp|" + uploadRsp.getResultCode() + "|" + currentUserId()
                    + (TextUtils.isEmpty(uploadRsp.getFileKey()) ? "" : "|" + uploadRsp.getFileKey());
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 文件记录请求体
     */
    @Before("execution(* com.drarezo.imfile.utils.MsgUtil.assembleFileRequestBytes(..))")
    public void onAssembleFileRequest(JoinPoint joinPoint) {
        try {
            int sequence = (int) joinPoint.getArgs()[0];
            // Each builder is changed in place before the advised method assembles the bytes, so
            // the request that is sent includes the trace id and path.
            Message.Builder dataBuilder = (Message.Builder) joinPoint.getArgs()[2];
            String traceId = buildTraceId();
            String tracePath = buildTracePath(sequence);
            String log = null;
            String fileKey = null;
            String type = null;
            if (dataBuilder instanceof IMFileV5.FileCopyReq.Builder) {
                IMFileV5.FileCopyReq.Builder fileCopyReq = (IMFileV5.FileCopyReq.Builder) dataBuilder;
                fileCopyReq.setTraceId(traceId);
                fileCopyReq.setTracePath(tracePath);
                type = "copy_req";
                // Every branch ends the key with "$", so fileKey is never empty once a type
                // matched, and the extra field is always added.
                fileKey = fileCopyReq.getFileKey() + "$";
            } else if (dataBuilder instanceof IMFileV5.FileGetInfoReq.Builder) {
                IMFileV5.FileGetInfoReq.Builder fileGetInfo = (IMFileV5.FileGetInfoReq.Builder) dataBuilder;
                fileGetInfo.setTraceId(traceId);
                fileGetInfo.setTracePath(tracePath);
                type = "download_req";
                fileKey = fileGetInfo.getFileKey() + "$";
            } else if (dataBuilder instanceof IMFileV5.FileUploadReq.Builder) {
                IMFileV5.FileUploadReq.Builder fileUpload = (IMFileV5.FileUploadReq.Builder) dataBuilder;
                fileUpload.setTraceId(traceId);
                fileUpload.setTracePath(tracePath);
                type = "upload_req";
                // Example: key "k1" and name "a.txt" give "k1$a.txt$".
                fileKey = fileUpload.getFileKey() + "$" + fileUpload.getFileName() + "$";
            } else if (dataBuilder instanceof IMFileV5.FileUpdateStatusReq.Builder) {
                IMFileV5.FileUpdateStatusReq.Builder fileUpdate = (IMFileV5.FileUpdateStatusReq.Builder) dataBuilder;
                fileUpdate.setTraceId(traceId);
                fileUpdate.setTracePath(tracePath);
                type = "update_req";
                fileKey = fileUpdate.getFileKey() + "$";
            }
            // A builder of any other type leaves type null. Nothing is then reported, and the
            // builder is not touched.
            if (!TextUtils.isEmpty(type)) {
                long startTime = System.currentTimeMillis();
                log = startTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                        + "|0|tcp|/" + type + "|0|" + currentUserId()
                        + (TextUtils.isEmpty(fileKey) ? "" : "|" + fileKey);
                MopSdk.getInstance().onCustomReport(buildTraceJson(log));
            }
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

    /**
     * 文件错误
     */
    @Before("execution(* com.drarezo.imfile.core.interceptor.IMFileLogInterceptor.onError(..))")
    public void onFileError(JoinPoint joinPoint) {
        try {
            IMFileRequest request = (IMFileRequest) joinPoint.getArgs()[0];
            TranMethod tranMethod = (TranMethod) joinPoint.getArgs()[1];
            Throwable throwable = (Throwable) joinPoint.getArgs()[2];
            String traceId = buildTraceId();
            int sq;
            int errorCode;
            // An ImFileException supplies its own sequence and code. Any other error takes a new
            // sequence from ProfileUtil, with code 1103 for DOWNLOAD and 1100 otherwise.
            if (throwable instanceof ImFileException) {
                sq = ((ImFileException) throwable).getSq();
                errorCode = ((ImFileException) throwable).getCode();
            } else {
                sq = ProfileUtil.incrementAndGet7f();
                errorCode = tranMethod == TranMethod.DOWNLOAD ? 1103 : 1100;
            }
            // Every method other than DOWNLOAD is labeled as an upload.
            String path = tranMethod == TranMethod.DOWNLOAD
                    ? "/download_file" : "/upload_file";
            long endTime = System.currentTimeMillis();
            String tracePath = buildTracePath(sq);
            // The first field here is the time of the error rather than a start time. The extra
            // field is the request id and file path joined by "$".
            String log = endTime + "|" + clientTag + "|" + traceId + "|" + tracePath
                    + "|0|tcp|" + path + "|" + errorCode + "|" + currentUserId()
                    + "|" + request.getId() + "$" + request.getFilePath();
            MopSdk.getInstance().onCustomReport(buildTraceJson(log));
        } catch (Throwable t) {
            MLog.e(t);
        }
    }

}
