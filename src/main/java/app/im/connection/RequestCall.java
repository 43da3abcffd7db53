/*
 * Wraps one request and its call on the shared socket client, creating the client if none exists
 * yet. The call can be sent asynchronously with enqueue or synchronously with execute.
 */
package app.im.connection;

import androidx.annotation.NonNull;

import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.Request;
import com.drarezo.im.Response;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.network.ImResponse;

import javax.annotation.Nullable;

public class RequestCall {

    public final Request request;
    public final Call call;

    public RequestCall(@NonNull BaseInfo<?> info) {
        this.request = info.build();
        this.call = ImConnectionManager.getInstance().getOrCreateSocketClient().newCall(request);
    }

    public RequestCall(@NonNull Request request) {
        this.request = request;
        this.call = ImConnectionManager.getInstance().getOrCreateSocketClient().newCall(request);
    }

    public void cancel() {
        call.cancel();
    }

    public JsonMsg getMsg() {
        return request.getMsg();
    }

    /**
     * Returns this so it can be chained with enqueue.
     */
    public RequestCall ignoreResponse() {
        call.ignoreResponse();
        return this;
    }

    /**
     * A null callback is replaced by a no-op one so the request is still sent; returns this for
     * chaining.
     */
    public RequestCall enqueue(@Nullable Callback callback) {
        if (callback == null) {
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call tCall, @NonNull Throwable e) {

                }

                @Override
                public void onResponse(@NonNull Call tCall, @NonNull Response tResponse) {

                }
            });
        } else {
            call.enqueue(callback);
        }
        return this;
    }

    /**
     * Any throwable from the call becomes an ImResponseException with code IM_1003 carrying an
     * ImResponse built from null, so callers handle one failure type whatever the cause.
     */
    public ImResponse execute() throws ImResponseException {
        try {
            Response response = call.execute();
            return new ImResponse(response.getMsg());
        } catch (Throwable e) {
            ImResponseException exception = new ImResponseException(
                    ImResponseCode.IM_1003.getCode(), ImResponseCode.IM_1003.getMsg());
            exception.setObject(new ImResponse(null));
            throw exception;
        }
    }
}
