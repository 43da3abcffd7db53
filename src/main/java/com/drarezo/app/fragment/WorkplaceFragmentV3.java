/*
 * Shows the user's favourite module cards in a pull-to-refresh list, with CardEditActivityV3 as
 * the editor. handlerData reads all modules on an io thread and keeps the favourites. It drops a
 * favourite widget-category card whose category has no modules, and appends a placeholder when
 * every kept card is native. It then passes the list to refreshView on the main thread. A
 * RefreshModuleEvent reloads at once when resumed, or is deferred through mShouldDoRefreshData to
 * onResume. isNativeCard classifies identifiers here and for WorkplaceFragmentV2.
 */
package com.drarezo.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.app.activity.CardEditActivityV3;
import com.drarezo.app.adapter.WorkplaceCardAdapterV3;
import com.drarezo.app.card.WeexCard;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.activity.McBaseActivity;
import com.branoro.fragment.McLazyFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.jakewharton.rxbinding2.view.RxView;
import app.eventbus.util.StatusBarUtils;
import app.widget.decoration.SpaceItemDecoration;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkplaceFragmentV3 extends McLazyFragment {
    @BindView(R.id.pull_refresh_layout)
    public SmartRefreshLayout pullRefreshLayout;
    @BindView(R.id.card_list)
    public RecyclerView mRecyclerView;

    @BindView(R.id.cate_title)
    public View cateTitle;
    @BindView(R.id.btn_more)
    public View btnMore;
    /**
     * Null until doOnViewCreated runs; fetchData skips its work while moduleBean is still null.
     */
    public ModuleBean moduleBean;
    public ModuleDao moduleDao;
    public WorkplaceCardAdapterV3 workplaceCardAdapter;
    /**
     * True only between a RefreshModuleEvent received while not resumed and the next handlerData
     * run.
     */
    public boolean mShouldDoRefreshData = false;

    @McAspect
    private void moduleGetWidgets(ModuleBean bean) {
        // Calls getWidgets, where WorkplaceFragmentV2 calls getWidgetsWithCardInfo. Used by both
        // the pull listener and the idle handler in fetchData.
        bean.getWidgets();
    }

    // Adds an empty placeholder card when the list holds only native cards
    public static List addEmptyCardPlaceholder(List list) throws Exception {
        // Example: [app, widgetcategory_X] is all native, so the placeholder is appended. [ad, any
        // other identifier] sets this true at the second element and returns the list unchanged.
        boolean hasNonNativeCard = false;
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            // Elements must be ModuleInfo with a non-null identifier; otherwise the cast or
            // isNativeCard throws.
            ModuleInfo moduleInfo = (ModuleInfo)iterator.next();
            if(!isNativeCard(moduleInfo.getIdentifier())) {
                hasNonNativeCard = true;
                break;
            }
        }

        if(!hasNonNativeCard) {
            ModuleInfo emptyModuleInfo = new ModuleInfo();
            emptyModuleInfo.setIdentifier("com.drarezo.native.empty");
            emptyModuleInfo.setShowCard(true);
            emptyModuleInfo.setCardStatus(1);
            emptyModuleInfo.setCardSeq(-100);
            // In handlerData this list is the fresh ArrayList from the filter step, so it is
            // mutable and separate from the DAO result.
            list.add(emptyModuleInfo);
        }

        return list;
    }

    private void handlerData() {
        // Cleared before querying, so an event that arrives while paused during this load still
        // schedules another reload.
        mShouldDoRefreshData = false;
        // All mapping, including the per-category queries, runs on the io scheduler. Any exception
        // goes to MLog.e and refreshView is skipped.
        Flowable.fromCallable(() -> moduleDao.queryAll())
                .map(list -> {
                    List<ModuleInfo> result = new ArrayList<>();
                    for (ModuleInfo moduleInfo : list) {
                        if (moduleInfo.isFavCard()) {
                            // A favourite category card is kept only if queryForCategoryName by
                            // its name returns a non-empty list. Example: favourites [app,
                            // widgetcategory_A with no modules] become [app], which is all native,
                            // so the placeholder is added.
                            if (moduleInfo.getIdentifier().startsWith("com.drarezo.native.widgetcategory_")) {
                                List<ModuleInfo> modules = moduleDao.queryForCategoryName(moduleInfo.getName());
                                if (modules != null && modules.size() > 0) {
                                    result.add(moduleInfo);
                                }
                            } else {
                                result.add(moduleInfo);
                            }

                        }
                    }
                    return result;
                })
                    .map(WorkplaceFragmentV3::addEmptyCardPlaceholder)
                    .subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::refreshView, MLog::e);
    }
    /**
     * Set by a pull, then consumed by the next refreshView, so WeexCard.notifyRefreshByUser fires
     * once per pull.
     */
    public boolean hasRefreshByUser;
    private void refreshView(List<ModuleInfo> list) {
        // The pull header is finished only here, so a pull keeps spinning until a handlerData
        // result arrives.
        pullRefreshLayout.finishRefresh();
        workplaceCardAdapter.setData(list);
        if (this.hasRefreshByUser) {
            WeexCard.notifyRefreshByUser();
            this.hasRefreshByUser = false;
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_app_workplace_home_v2, container, false);
        // Sets the @BindView fields through WorkplaceFragmentV3_ViewBinding; doOnViewCreated uses
        // them right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // Status bar placeholder view above the title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 21 and 22 get a grey status bar view; other levels from 19 up get -1, which is
            // opaque white as a colour int. The view becomes the first child of the title's
            // parent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtils.createStatusBarView(getActivity(), Color.rgb(189, 189, 189)), 0);
            } else {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtils.createStatusBarView(getActivity(), -1), 0);
            }
        }
        cateTitle.setVisibility(View.VISIBLE);
        moduleBean = ModuleBean.getInstance(getContext());
        moduleDao = ModuleDao.getInstance(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host must be a McBaseActivity, or getContext's cast throws when the adapter calls
        // it.
        workplaceCardAdapter = new WorkplaceCardAdapterV3() {
            @Override
            public McBaseActivity getContext() {
                return (McBaseActivity) WorkplaceFragmentV3.this.getContext();
            }

            @Override
            public Fragment getFragment() {
                return WorkplaceFragmentV3.this;
            }

            @Override
            public RecyclerView getRecyclerView() {
                return mRecyclerView;
            }
        };
        mRecyclerView.setAdapter(workplaceCardAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(getContext(), 12.0F), 1));
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(new McPullRefreshHeader(getContext()));
        // Only requests widgets and marks the pull; the data reload comes through handlerData.
        pullRefreshLayout.setOnRefreshListener(refreshLayout -> {
            moduleGetWidgets(moduleBean);
            this.hasRefreshByUser = true;
        });
        RxView.clicks(btnMore)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(WorkplaceFragmentV3.this.getActivity(), CardEditActivityV3.class);
                        WorkplaceFragmentV3.this.startActivity(intent);
                    }
                }, MLog::e);
        handlerData();
    }

    @Override
    public void fetchData() {
        if (moduleBean != null) {
            // Defers moduleGetWidgets to the first idle moment of the calling thread's queue;
            // returning false makes it a one-shot handler.
            Looper.myQueue().addIdleHandler(() -> {
                moduleGetWidgets(moduleBean);
                return false;
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        // Runs on the main thread, so reading isResumed and the flag does not race with onResume.
        if (isResumed()) {
            handlerData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mShouldDoRefreshData) {
            handlerData();
        }
        // Paired with onStop: both report visibility only while the user visible hint is set.
        if (getUserVisibleHint()) {
            WeexCard.notifyCardPageVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint()) {
            WeexCard.notifyCardPageVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The token is updated only when the fragment becomes visible and BuildConfigHelper's
        // fIdmToken flag is true. WeexCard is told of the change in either case.
        if (isVisibleToUser && BuildConfigHelper.Companion.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
        WeexCard.notifyCardPageVisible(isVisibleToUser);
    }

    /**
     * True for the exact ad and app identifiers and for any identifier with the widget-category
     * prefix. TextUtils.equals accepts null, but a null id reaches startsWith and throws
     * NullPointerException.
     */
    public static boolean isNativeCard(String id) {
        if (TextUtils.equals(id, "com.drarezo.native.ad")) {
            return true;
        }

        if (TextUtils.equals(id, "com.drarezo.native.app")) {
            return true;
        }

        if (id.startsWith("com.drarezo.native.widgetcategory_")) {
            return true;
        }


        return false;
    }
}
