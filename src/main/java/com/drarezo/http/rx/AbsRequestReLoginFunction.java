/*
 * Abstract base for retry handlers that take the stream of request errors and return a source of
 * Result values, holding a retry limit that subclasses may read.
 */
package com.drarezo.http.rx;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 抽象的重试需要重新登录的函数封装基类
 *
 * @param <T> 网络请求返回的数据类型
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Observable<? extends Throwable>, ObservableSource<Result<T>>> {

    /**
     * Defaults to 1 with the no-argument constructor, and no range check is made on any value set
     * later.
     */
    public int maxRetryCount = 1;

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public AbsRequestReLoginFunction(){}

    public AbsRequestReLoginFunction(int maxRetryCount){
        this.maxRetryCount = maxRetryCount;
    }
}
