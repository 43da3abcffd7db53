/*
 * Retry handler that never retries. Each error from the incoming error stream is turned straight
 * back into an error, so the request fails with the original throwable. The inherited
 * maxRetryCount can be set through either constructor, but apply does not read it.
 */
package com.drarezo.http.rx;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class NeverRequestReLoginFunction<T> extends AbsRequestReLoginFunction<T> {

    public NeverRequestReLoginFunction(){
        super();
    }

    public NeverRequestReLoginFunction(int maxRetryCount){
        super(maxRetryCount);
    }

    @Override
    public ObservableSource<Result<T>> apply(Observable<? extends Throwable> errorObservable) {
        return errorObservable.flatMap(new Function<Throwable, ObservableSource<Result<T>>>() {
            @Override
            public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
                return Observable.error(throwable);
            }
        });
    }
}
