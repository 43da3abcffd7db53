package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: the error is logged, not reported, and the stream goes on with a failed
 * Result (the server's code and message, -1 for errors that are not the server's).
 */
public class OnHttpErrorNoReport<T extends Result<?>> implements Function<Throwable, ObservableSource<T>> {

    public final Context context;

    public OnHttpErrorNoReport(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ObservableSource<T> apply(@NonNull Throwable throwable) throws Exception {
        MLog.e(throwable);
        return Observable.just(OnHttpErrorNoReport.<T>failedResult(throwable));
    }

    @SuppressWarnings("unchecked")
    static <T extends Result<?>> T failedResult(Throwable throwable) {
        Result<?> result = Result.empty();
        result.setCode(throwable instanceof McHttpException ? ((McHttpException) throwable).getErrorCode() : -1);
        result.setMsg(throwable.getMessage());
        return (T) result;
    }
}
