/*
 * Turns failed REST results into exceptions and shows errors to the user as toasts. toException
 * maps code 30004 or 60004 to AccessTokenExpiredException and any other code to McHttpException.
 * parseResult uses it to pick out only the expired-token case. showError chooses what to show by
 * exception type.
 */
package com.drarezo.http.error;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.drarezo.ui.R;
import com.drarezo.util.ToastUtils;

import java.io.IOException;

public final class ErrorHandler {

    private ErrorHandler() {
    }

    /** Shows the error to the user; false when it is not one this knows how to show. */
    public static boolean showError(Context context, Throwable throwable) {
        if (throwable instanceof IgnoreException) {
            // IgnoreException counts as shown even though nothing is displayed, so the caller
            // shows no fallback.
            return true;
        }
        if (throwable instanceof McHttpException) {
            if (TextUtils.isEmpty(throwable.getMessage())) {
                // A server error with no message returns false, leaving the caller to show
                // something else.
                return false;
            }
            ToastUtils.showShort(context, throwable.getMessage());
            return true;
        }
        // Network failures and HTTP status errors both show one generic disconnected message.
        if (throwable instanceof IOException || throwable instanceof retrofit2.HttpException) {
            ToastUtils.showShort(context, R.string.http_disconnected);
            return true;
        }
        return false;
    }

    /** The expired-token error the result carries, or null. */
    public static AccessTokenExpiredException parseResult(Result<?> result) {
        // A null or successful result gives null without building an exception.
        McHttpException exception = result == null || result.isSuccess() ? null : toException(result);
        return exception instanceof AccessTokenExpiredException ? (AccessTokenExpiredException) exception : null;
    }

    public static McHttpException toException(Result<?> result) {
        switch (result.getCode()) {
            case 30004:
            case 60004:
                return new AccessTokenExpiredException(result.getCode(), result.getMsg());
            default:
                return new McHttpException(result.getCode(), result.getMsg());
        }
    }
}
