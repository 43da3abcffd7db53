package com.drarezo.http.rx;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns a Result with an expired token into {@link AccessTokenExpiredException} and lets the
 * re-login function decide on a retry (none when it is null).
 */
public class ExpiredRetry<T extends Result<?>> implements ObservableTransformer<T, T> {

    private final AbsRequestReLoginFunction<?> requestReLoginFunction;

    public ExpiredRetry(AbsRequestReLoginFunction<?> requestReLoginFunction) {
        this.requestReLoginFunction = requestReLoginFunction;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        Observable<T> checked = upstream.flatMap(result -> {
            AccessTokenExpiredException expired = ErrorHandler.parseResult(result);
            return expired == null ? Observable.just(result) : Observable.<T>error(expired);
        });
        return requestReLoginFunction == null ? checked : checked.retryWhen(requestReLoginFunction);
    }
}
