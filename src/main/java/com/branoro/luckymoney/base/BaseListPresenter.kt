/*
 * Loads list pages for a Callback view. A subclass supplies an RxJava Observable for each page
 * through createObservable. loadData subscribes to it on the IO scheduler, binds it to the
 * lifecycle and delivers on the main thread. It then forwards each result or error to the
 * callback, together with the requested page index and the refresh flag. refresh() loads the
 * pageIndex field as a refresh, while loadPage() loads any given page so it is appended.
 */
package com.branoro.luckymoney.base

import android.content.Context
import app.common.base.presenter.BasePresenter
import com.branoro.luckymoney.model.CommonListInfo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public abstract class BaseListPresenter<M, V : BaseListPresenter.Callback<M>>(context: Context, callback: V) :
        BasePresenter<V>(context, callback) {

    interface Callback<M> {
        /**
         * [BaseListPresenter.loadData]加载数据完成以后回调此方法
         *
         * @param datas 数据
         * @param pageIndex 页码
         * @param isRefrsh 是否属于刷新操作
         */
        fun onLoadDataFinish(datas: CommonListInfo<M>?, pageIndex: Int, isRefrsh: Boolean)

        /**
         * [BaseListPresenter.loadData]数据接口异常、错误回调此方法
         * 注意：请求网络异常，也会回调此方法
         *
         * @param pageIndex
         * @param isRefrsh
         */
        fun onLoadDataFailed(pageIndex: Int, isRefrsh: Boolean)
    }



    /**
     * 当前页码
     *
     */
    var pageIndex: Int = 1

    /**
     * 每页的数量
     */
    var pageSize = 10



    /**
     * 使用网络请求，请重写此方法
     *
     * @param pageIndex 当前页码
     * @param pageSize  每页数量
     * @return M 数据
     */
    open fun createObservable(pageIndex: Int, pageSize: Int): Observable<CommonListInfo<M>>? {
        // When this returns null, loadData does nothing: nothing is subscribed, and the callback
        // gets neither a result nor a failure.
        return null
    }

    /**
     * 加载默认页码的数据
     * （默认页码为[BaseListPresenter.pageIndex]）
     */
    open fun refresh() {
        // Uses the pageIndex field, 1 by default, so every pull-down restarts from that page
        // rather than from the last page loaded.
        loadData(pageIndex,true)
    }

    /**
     * 加载某一页的数据
     *
     * @param index 页码
     */
    open fun loadPage(index: Int) {
        loadData(index,false)
    }

    /**
     * 加载数据
     *
     * @param isRefresh
     */
    open fun loadData(pageIndex: Int,isRefresh: Boolean) {
        // The pageIndex parameter hides the field, so the callbacks report the page that was
        // requested, not the field value.
        val observable = createObservable(pageIndex, pageSize)
        observable?.subscribeOn(Schedulers.io())?.compose(bindToLifecycle())?.observeOn(AndroidSchedulers
                .mainThread())
                ?.subscribe(object : Observer<CommonListInfo<M>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommonListInfo<M>) {
                        if (callback != null) {
                            callback!!.onLoadDataFinish(t, pageIndex, isRefresh)
                        }
                    }

                    // Any error on the stream, including a network failure, is reported with the
                    // same page index and refresh flag as the request.
                    override fun onError(e: Throwable) {
                        if (callback != null) {
                            callback?.onLoadDataFailed(pageIndex, isRefresh)
                        }
                    }

                    override fun onComplete() {
                    }

                })
    }
}
