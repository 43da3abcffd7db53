/*
 * Inspects each emitted value and either passes it on or turns it into an error Observable, for
 * use as a flatMap step. Result values with code 0 and any non-Result values are re-emitted
 * unchanged, while every other code becomes a typed exception. handleError can show that exception
 * through ErrorHandler before emitting it.
 */
package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 将带错误码的Result转换为错误Observable
 */
public class McFunction<T> implements Function<T, ObservableSource<T>> {

    public Context context;

    public McFunction(Context context){
        this.context = context;
    }

    @Override
    public ObservableSource<T> apply(T data) throws Exception {
        if (data instanceof Result) {
            Result bean = (Result) data;
            int errCode = bean.getCode();
            String errMsg = bean.getMsg();
            switch (errCode) {
                case 0://正常
                    return Observable.just(data);
                // Codes 30004 and 60004 both become AccessTokenExpiredException, and any other
                // code becomes McHttpException carrying the response data.
                case 30004://AccessToken过期
                case 60004:
                    return handleError(new AccessTokenExpiredException(errCode,errMsg));
                default://其他错误码
                    return handleError(new McHttpException(errCode, errMsg, bean.getData()));
            }
        }
        return Observable.just(data);//非Result类型直接透传
    }

    /**
     * 默认异常处理，按需弹出错误提示并返回错误Observable，{@link #shouldShowError(Throwable)}
     */
    public Observable<T> handleError(Exception throwable) {
        if (shouldShowError(throwable)) {
            ErrorHandler.showError(context, throwable);
        }
        return Observable.error(throwable);
    }

    /**
     * 是否应该弹出异常对话框
     */
    public boolean shouldShowError(Throwable throwable) {
        // Returns false, so handleError shows nothing unless a subclass overrides this.
        return false;
    }
}
