package com.drarezo.im.api.exception;


import io.reactivex.functions.Consumer;

/**
 * Turns an IM or IMM error into its code and message; other errors go to onOtherError.
 */
public abstract class ImExceptionConsumer implements Consumer<Throwable> {
    public abstract void onError(String errorCode, String errorMsg);

    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ImResponseException) {
            onError(((ImResponseException) throwable).getCode(), ((ImResponseException) throwable).getMsg());
        } else if (throwable instanceof ImHttpException) {
            onError(String.valueOf(((ImHttpException) throwable).getErrorCode()), ((ImHttpException) throwable).getMsg());
        } else {
            onOtherError(throwable);
        }
    }

    /** Any error that is not an IM or IMM error; callers override it to react. */
    public void onOtherError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
