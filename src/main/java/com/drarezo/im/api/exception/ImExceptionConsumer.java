package com.drarezo.im.api.exception;

import com.drarezo.im.api.type.ImResponseCode;

import io.reactivex.functions.Consumer;

/**
 * Turns an IM or IMM error into its code and message.
 */
public abstract class ImExceptionConsumer implements Consumer<Throwable> {
    public abstract void onError(String errorCode, String errorMsg);

    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ImResponseException) {
            onError(((ImResponseException) throwable).getCode(), ((ImResponseException) throwable).getMsg());
        } else if (throwable instanceof ImHttpException) {
            onError(String.valueOf(((ImHttpException) throwable).getCode()), ((ImHttpException) throwable).getMsg());
        } else {
            onError(ImResponseCode.IM_UNKNOWN.getCode(), throwable.getMessage());
        }
    }
}
