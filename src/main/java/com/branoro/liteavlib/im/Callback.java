package com.branoro.liteavlib.im;

/**
 * Reports an outcome: onSuccess, or onError with a code and message.
 */
public interface Callback {
    /**
     * 成功时调用
     */
    void onSuccess();

    /**
     * @param errCode 错误码
     * @param errInfo 错误信息
     *                错误时调用
     */
    void onError(int errCode, String errInfo);
}
