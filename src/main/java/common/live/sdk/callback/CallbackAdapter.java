package common.live.sdk.callback;

import com.branoro.liteavlib.im.Callback;
import com.tencent.imsdk.TIMCallBack;

/** Hands an IM SDK result on to the live module's {@link Callback}, if one was given. */
public class CallbackAdapter implements TIMCallBack {
    private final Callback callback;

    public CallbackAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onError(int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }
}
