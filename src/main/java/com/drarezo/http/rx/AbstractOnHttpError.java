package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: the error is logged, reported when {@link #needToReport(Throwable)}, and
 * the stream goes on with a failed Result carrying it.
 */
public abstract class AbstractOnHttpError<T> implements Function<Throwable, ObservableSource<Result<T>>>, Reportable {

    public final Context context;

    public AbstractOnHttpError(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ObservableSource<Result<T>> apply(@NonNull Throwable throwable) throws Exception {
        MLog.e(throwable);
        if (needToReport(throwable)) {
            report(context, throwable);
        }
        return Observable.just(OnHttpErrorNoReport.<Result<T>>failedResult(throwable));
    }

    @Override
    public boolean needToReport(@NonNull Throwable e) {
        return true;
    }
}
