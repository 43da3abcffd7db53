/*
 * Turns server replies about login and kicks into statuses on ConnectionStatusHolder, which drives
 * ImConnectionManager. A refused login becomes TIMEOUT or LOGIN_FAILED. A successful one parses
 * the session, requests the sync-done step, sets LOGIN_SUCCESS and starts the sticky-cache sync.
 */
package app.im.connection;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.Response;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;

import app.im.managers.ImLogger;
import app.util.JsonUtils;

/**
 * 登录结果回调
 */
public class LoginResponseHandler {

    public static volatile LoginResponseHandler instance;

    /**
     * Double-checked creation on the volatile field yields one shared instance.
     */
    public static LoginResponseHandler getInstance() {
        if (instance == null) {
            synchronized (LoginResponseHandler.class) {
                if (instance == null) {
                    instance = new LoginResponseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理被踢消息
     */
    public void handleKickedResponse(ImResponse response) {
        JsonObject data = response.getData();
        String from = JsonUtils.getString(data, "from");
        String reason = JsonUtils.getString(data, "reason");
        String code;
        // Only these two reasons become KICKED, with codes IM_1011 and IM_1012; any other reason
        // leaves the status unchanged.
        if (ImTextUtils.equals(reason, "same account login")) {
            code = ImResponseCode.IM_1011.getCode();
            ConnectionStatusHolder.getInstance().setStatus(StatusCode.builder(StatusCode.KICKED).code(code).msg(reason));
        } else if (ImTextUtils.equals(reason, "admin operate")) {
            code = ImResponseCode.IM_1012.getCode();
            ConnectionStatusHolder.getInstance().setStatus(StatusCode.builder(StatusCode.KICKED).code(code).msg(reason));
        }
    }

    /**
     * 登录结果回调处理
     */
    public void handleLoginResponse(ImResponse response) {
        if (!response.isSuccess()) {
            ImLogger.getInstance().e(IMMessage.getGson().toJson(response));
            if (ImTextUtils.equals(response.getErrorCode(), "12401")) {//超时
                ConnectionStatusHolder.getInstance().setStatus(StatusCode.TIMEOUT);
            } else {
                // Any other error code becomes LOGIN_FAILED carrying the server's code and
                // message, which lets connectIfNeeded log in again on a still-open link.
                ConnectionStatusHolder.getInstance().setStatus(
                        StatusCode.builder(StatusCode.LOGIN_FAILED).code(response.getErrorCode())
                                .msg(response.getErrorMsg()));
            }
        } else {
            LoginSessionManager.parseLoginResponse(response);
            // If the sync-done request fails, the session reconnects unless the status is already
            // LOGIN_FAILED or DISCONNECT; its reply is ignored.
            ImRequest.prepareSyncDone().enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable e) {
                    ImLogger.getInstance().e(e);
                    if (MIMClient.getStatus() != StatusCode.LOGIN_FAILED
                            && MIMClient.getStatus() != StatusCode.DISCONNECT) {
                        // try to reconnect
                        ImConnectionManager.getInstance().reconnect();
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {

                }
            });
            // LOGIN_SUCCESS is set without waiting for the sync-done reply, and it starts
            // ImConnectionManager's post-login work.
            ConnectionStatusHolder.getInstance().setStatus(StatusCode.LOGIN_SUCCESS);
            CacheSyncManager.getInstance().syncStickyCache();
        }
    }

}
