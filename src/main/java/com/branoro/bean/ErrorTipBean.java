/*
 * Turns status codes, error codes and throwables into display text through the app's ErrorMessages
 * lookup, which takes a code and a fallback message.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.http.error.McHttpException;
import com.drarezo.im.api.type.StatusCode;

import app.eventbus.base.error.ErrorMessages;
import app.eventbus.base.provider.ErrorMessagesProvider;

public class ErrorTipBean {
    public static String getErrMsg(Context context, StatusCode statusCode) {
        ErrorMessages errorMessages = ErrorMessagesProvider.get(context).getErrorMessages();
        // For code 12001, the real code is read from the parentheses in the message and written
        // back into statusCode, which changes the caller's object. For example, msg "failed
        // (40302)" sets the code to "40302" before the lookup. Without both brackets the code
        // stays 12001.
        if (TextUtils.equals(statusCode.code, "12001")) {
            int start = statusCode.msg.indexOf('(');
            int end = statusCode.msg.indexOf(')');
            if (start > -1 && end > -1)
                statusCode.code = statusCode.msg.substring(start + 1, end);
        }
        return errorMessages.getMessage(statusCode.code, statusCode.msg);
    }

    public static String getErrorMsg(Context context, String errCode, String defaultErrorInfo) {
        ErrorMessages errorMessages = ErrorMessagesProvider.get(context).getErrorMessages();
        // The code is always prefixed in brackets, giving "[500]" followed by the mapped text. An
        // empty default becomes "Unknown error".
        return "[" + errCode + "]" + errorMessages.getMessage(errCode, TextUtils.isEmpty(defaultErrorInfo) ? "Unknown error" : defaultErrorInfo);
    }

    /**
     * 错误提示
     */
    public static String getErrorMsg(Context context, Throwable throwable) {
        if (throwable == null) {
            return "未知错误";
        }
        if (throwable instanceof McHttpException) {
            // Only McHttpException carries a code: its int code is turned into a string and looked
            // up. Other throwables show their raw message after the fixed prefix.
            return getErrorMsg(context, ((McHttpException) throwable).getErrorCode() + "", throwable.getMessage());
        } else {
            return "未知错误:" + throwable.getMessage();
        }
    }
}
