package com.drarezo.im.rest;

import com.drarezo.im.api.exception.ImHttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Passes a successful ImResult on and turns any other into an ImHttpException.
 */
public class ImFunction<T> implements Function<ImResult<T>, ObservableSource<ImResult<T>>> {
    @Override
    public ObservableSource<ImResult<T>> apply(ImResult<T> result) {
        if (result.isSuccess()) {
            return Observable.just(result);
        }
        return Observable.error(new ImHttpException(result.getCode(), result.getMsg()));
    }
}
