/*
 * Base RxJava observer that turns Result error codes into exceptions and sends every failure
 * through one path. onError optionally shows the error, calls the abstract onFailed, optionally
 * reports it, and then calls onFinal. Successful items, meaning code 0 or any non-Result value, go
 * to onSuccess, and an exception thrown there is passed to onError. The terminated flag is set
 * whenever onNext raises an error, which stops onComplete from calling onFinal a second time. Once
 * registered on a Lifecycle, it disposes its subscription on ON_DESTROY.
 */
package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.IgnoreException;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class McObserver<T> implements Observer<T>, Disposable,
        Reportable, LifecycleObserver {

    public static final String TAG = "McObserver";

    public Disposable mDisposable;
    private final Context mContext;
    /**
     * Set whenever onNext has already sent an error to onError, and read by onComplete.
     */
    public boolean terminated;

    public McObserver(@NonNull Context context) {
        // Keeps only the application context, so the observer does not hold the Activity or other
        // context passed in.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        this.mDisposable = disposable;
    }

    @Override
    public void onNext(@NonNull T t) {
        if (!isDisposed()) {
            if (t instanceof Result) {
                Result bean = (Result) t;
                int errCode = bean.getCode();
                String errMsg = bean.getMsg();
                McHttpException httpException;
                switch (errCode) {
                    // -1 表示可忽略的错误
                    case -1:
                        // Set before onError so the later onComplete skips onFinal, which onError
                        // has already run.
                        terminated = true;
                        Exception exception = new IgnoreException();
                        onError(exception);
                        break;
                    case 0:
                        try {
                            onSuccess(t);
                        } catch (Exception throwable) {
                            terminated = true;
                            onError(throwable);
                        }
                        break;
                    // 40002 is also treated as an expired access token here, although McFunction
                    // does not map it that way.
                    case 30004://AccessToken过期
                    case 40002:
                    case 60004:
                        terminated = true;
                        httpException = new AccessTokenExpiredException(errCode,errMsg);
                        onError(httpException);
                        break;
                    default:
                        terminated = true;
                        httpException = new McHttpException(errCode, errMsg);
                        onError(httpException);
                        break;
                }
            } else {
                try {
                    onSuccess(t);
                } catch (Exception throwable) {
                    terminated = true;
                    onError(throwable);
                }
            }
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The steps run in the order show, onFailed, report, onFinal, and onFinal runs whatever
        // the terminated flag holds.
        if (showToast(e)) {
            ErrorHandler.showError(mContext, e);
        }
        onFailed(e);
        if (needToReport(e)) {
            report(mContext, e);
        }
        onFinal();
    }

    @Override
    public void onComplete() {
        // With code 0 and onSuccess returning normally, terminated stays false and onFinal runs
        // here once. With code 1, onError has already run onFinal and terminated is true, so this
        // call skips it.
        if (!terminated)
            onFinal();
    }

    @Override
    public boolean isDisposed() {
        // A null disposable counts as disposed, so onNext drops any item that arrives before
        // onSubscribe.
        return this.mDisposable == null || this.mDisposable.isDisposed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void dispose() {
        // Does nothing before onSubscribe, while the disposable is still null.
        if (this.mDisposable != null)
            this.mDisposable.dispose();
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * 是否显示Toast,默认不显示
     */
    public boolean showToast(@NonNull Throwable e) {
        return false;
    }

    /**
     * 结束方法最后一定会回调，相当于Complete
     */
    public void onFinal() {
    }

    public abstract void onSuccess(@NonNull T t) throws Exception;

    /**
     * 失败的时候回调
     */
    public abstract void onFailed(@NonNull Throwable e);

    /**
     * 是否要上报异常，默认不上报
     */
    @Override
    public boolean needToReport(@NonNull Throwable e) {
        return false;
    }

    @Override
    public void report(@NonNull Context context, @NonNull Throwable e) {

    }

    @NonNull
    public Disposable getDisposable() {
        return mDisposable;
    }
}
