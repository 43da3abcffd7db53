package common.live.sdk.callback;

import com.tencent.imsdk.TIMValueCallBack;

/** Hands an IM SDK value result on to the given callback, if one was given. */
public class ValueCallbackAdapter<T> implements TIMValueCallBack<T> {
    private final TIMValueCallBack<T> callback;

    public ValueCallbackAdapter(TIMValueCallBack<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T value) {
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onError(int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }
}
