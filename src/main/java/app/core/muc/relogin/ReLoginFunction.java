package app.core.muc.relogin;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.muc.api.MucSdk;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * retryWhen function: an expired access token is renewed with the stored token password and the
 * request retried, at most maxRetryCount times. A refused renewal means the password is no
 * longer valid.
 */
public class ReLoginFunction<T> extends AbsRequestReLoginFunction<T> {
    private int retryCount;

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<Result<T>> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(throwable -> {
            if (!(throwable instanceof AccessTokenExpiredException) || retryCount++ >= maxRetryCount) {
                return Observable.error(throwable);
            }
            return MucSdk.getInstance().renewAccessToken()
                    .doOnError(e -> {
                        if (e instanceof McHttpException) {
                            MucSdk.notifyPwdInvalid(String.valueOf(((McHttpException) e).getErrorCode()), e.getMessage());
                        }
                    })
                    .map(result -> (Result<T>) (Result<?>) result);
        });
    }
}
