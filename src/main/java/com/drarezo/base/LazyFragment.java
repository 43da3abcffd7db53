/*
 * Defers a subclass's fetchData until its view exists and it has been made visible, and runs it
 * only on the first eligible pass unless forceLoad is set. Visibility comes from
 * setUserVisibleHint (pager pages) or onHiddenChanged (show and hide); both reach onVisible, which
 * calls lazyLoad. onViewCreated calls lazyLoad again to catch a visibility signal that arrived
 * before the view. Subclasses build their UI through createView and doOnViewCreated because the
 * matching lifecycle hooks are final.
 */
package com.drarezo.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 可见的fragment基类。
 * 此基类支持可见回调和加载延时。
 */
public abstract class LazyFragment extends BaseFragment {

    public boolean isFirstLoad = true; // 是否第一次加载
    public boolean forceLoad = false; //是否强制加载
    public boolean isFragmentVisible; //当前Fragment是否可见
    public boolean isPrepared;  //是否onCreateViewed()执行完成
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingFetch;

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Milliseconds to wait before fetchData. A value of 0 or less calls it synchronously.
     */
    public long getDelay() {
        return 0;
    }

    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void lazyLoad() {
        // Example: a pager calls setUserVisibleHint(true) before onCreateView, so isPrepared is
        // false and this returns early; onViewCreated then calls lazyLoad again and the fetch goes
        // ahead. isFragmentVisible starts false, so nothing loads until onVisible has run at least
        // once.
        if (!isPrepared() || !isFragmentVisible() || (!forceLoad && !isFirstLoad())) {
            return;
        }
        // Flags are cleared before fetching, so an onVisible during the fetch or the delay does
        // not start a second one.
        forceLoad = false;
        isFirstLoad = false;
        if (getDelay() > 0) {
            pendingFetch = new Runnable() {
                @Override
                public void run() {
                    pendingFetch = null;
                    fetchData();
                }
            };
            delayHandler.postDelayed(pendingFetch, getDelay());
        } else {
            fetchData();
        }
    }

    public void onInvisible() {
        isFragmentVisible = false;
    }

    public void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public abstract void fetchData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new or recreated instance always starts eligible for its first load.
        isFirstLoad = true;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the subclass view is built; visibility is still required before lazyLoad will
        // fetch.
        isPrepared = true;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doOnViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        // A delayed fetch that never ran is cancelled and isFirstLoad is restored, so the next
        // view loads again. With getDelay() = 300 and the view destroyed at 100 ms, fetchData
        // never runs for that view.
        if (pendingFetch != null) {
            delayHandler.removeCallbacks(pendingFetch);
            pendingFetch = null;
            isFirstLoad = true;
        }
        super.onDestroyView();
    }

}
