package app.eventbus.rx.transformer;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Passes successful Results on; a failed one ends the stream with its error
 * (AccessTokenExpiredException for an expired token, else McHttpException).
 */
public class ResultTransformer<T> implements ObservableTransformer<Result<T>, Result<T>> {

    @Override
    public ObservableSource<Result<T>> apply(Observable<Result<T>> upstream) {
        return upstream.flatMap(result -> result.isSuccess()
                ? Observable.just(result)
                : Observable.<Result<T>>error(ErrorHandler.toException(result)));
    }
}
