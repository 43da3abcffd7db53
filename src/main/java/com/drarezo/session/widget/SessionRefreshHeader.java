/*
 * Provides the pull-down header of a refresh layout, showing a paged grid of recently used modules
 * that slides into view as the user pulls. The refresh layout calls onInitialized first, then
 * onMoving as the pull changes, onReleased on release and onStateChanged on each state change.
 * These calls share mState, mIsFinish, mHeaderTouchCancel and the once-per-pull flags, and a
 * return to state None resets them. The history is loaded on an IO thread and applied on the main
 * thread whenever the header attaches or a module click or module refresh event arrives. While
 * refreshing, the header consumes touches, and dragging it back below full height lets the next
 * release or cancel close it.
 */
package com.drarezo.session.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.main.MainTabHelper;
import com.drarezo.session.adapter.SessionAppAdapter;
import com.drarezo.session.widget.pagermanager.PagerConfig;
import com.drarezo.session.widget.pagermanager.PagerGridLayoutManager;
import com.drarezo.session.widget.pagermanager.PagerGridSnapHelper;
import com.drarezo.util.ReflectUtils;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.events.ModuleClickEvent;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Header 控制器
 * 1. 黏性效果
 * 2. 隐藏 Logo
 * 3. 加入应用导航显示
 *
 */
public class SessionRefreshHeader extends SimpleComponent implements RefreshHeader {
    /**
     * Fraction of the header height at which the haptic tick fires and the list starts sliding
     * down from its hidden offset.
     */
    public static final float DEFAULT_SCROLL_THRESHOLD = 0.7f;
    public RecyclerView mRecyclerView;
    public AppCompatImageView mLogoIV;
    public AppCompatTextView mNoAppTV;
    public SessionAppAdapter mAdapter;
    /**
     * Last state reported through onStateChanged; null until the first call.
     */
    public RefreshState mState;
    /**
     * Set by the first haptic tick of a pull so the tick plays once; cleared by reset.
     */
    public boolean mVibrated = false;
    /**
     * Set once the list reaches +mMargin during a pull, which stops further translation updates
     * until reset.
     */
    public boolean mArrivedHeight = false;
    /**
     * Set in onInitialized; every path that finishes the refresh or reaches the layout through it
     * needs that call to have happened first.
     */
    public RefreshKernel mRefreshKernel;
    /**
     * Set when a header touch sequence is cancelled while refreshing; onMoving reads and clears
     * it.
     */
    public boolean mHeaderTouchCancel;
    /**
     * True while refreshing when the latest drag left the header below full height; a later up or
     * cancel then closes the header.
     */
    public boolean mIsFinish;
    /**
     * System minimum fling velocity, written back into the refresh layout when a header touch
     * ends.
     */
    public int mMinimumVelocity;
    /**
     * One distance used both as the hidden offset (-mMargin) and the fully shown offset (+mMargin)
     * of the list.
     */
    public int mMargin;


    public SessionRefreshHeader(@NonNull Context context) {
        this(context, null, 0);
    }

    public SessionRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching so it can be added below with match-parent params, centred
        // horizontally.
        View view = LayoutInflater.from(context).inflate(R.layout.view_session_app_layout, this, false);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mLogoIV = view.findViewById(R.id.session_app_logo);
        mNoAppTV = view.findViewById(R.id.session_app_no);
        mNoAppTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.p_session_no_recent_app, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(view, layoutParams);
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 4, 1);
        mRecyclerView.setLayoutManager(layoutManager);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(mRecyclerView);
        PagerConfig.setMillisecondsPreInch(100f);
        mAdapter = new SessionAppAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        // Registration happens here first. onDetachedFromWindow unregisters, and
        // onAttachedToWindow registers again when the header is attached once more.
        EventBus.getDefault().register(this);
        mLogoIV.setVisibility(GONE);
        mMargin = getResources().getDimensionPixelSize(R.dimen.session_app_layout_margin);
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // Starts the first pull from a hidden list at -mMargin with all per-pull flags cleared.
        reset();
    }

    /**
     * Item clicks open the module shortcut; the more item switches to the apps tab and closes the
     * header so it is not left open over that tab.
     */
    public static SessionRefreshHeader buildHeader(FragmentActivity context) {
        SessionRefreshHeader header = new SessionRefreshHeader(context);
        header.setOnItemClickListener(new SessionAppAdapter.OnItemClick() {
            @Override
            public void onItemClick(ModuleInfo info, int position) {
                ModuleUIHelper.handleShortcutModuleClick(context, info);
            }

            @Override
            public void onMoreClick() {
                MainTabHelper.setCurrentTabByMenuId(context, R.id.tab_apps);
                finishRefresh();
            }

            private void finishRefresh() {
                if (header.getSmartRefreshLayout() !=null){
                    header.getSmartRefreshLayout().finishRefresh();
                }
            }
        });
        return header;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still get every event first; only while refreshing is the result forced to
        // true, so the header consumes the whole touch sequence.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        if (mState == RefreshState.Refreshing) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mHeaderTouchCancel = false;
                    // Setting the layout's mMinimumVelocity field to Integer.MAX_VALUE by
                    // reflection means no release during this touch counts as a fling; up and
                    // cancel restore the system value.
                    ReflectUtils.reflect(mRefreshKernel.getRefreshLayout())
                            .field("mMinimumVelocity", Integer.MAX_VALUE);
                    break;
                case MotionEvent.ACTION_UP:
                    ReflectUtils.reflect(mRefreshKernel.getRefreshLayout())
                            .field("mMinimumVelocity", mMinimumVelocity);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ReflectUtils.reflect(mRefreshKernel.getRefreshLayout())
                            .field("mMinimumVelocity", mMinimumVelocity);
                    mHeaderTouchCancel = true;
                    break;
            }
            return true;
        }
        return dispatchTouchEvent;
    }

    /**
     * Sticky subscription, so an event posted before registration is still delivered when the
     * header registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ModuleClickEvent event) {
        refreshHistory();
    }

    private List<ModuleHistoryInfo> getHistoryList() {
        // The returned list is edited in place, so it must be modifiable; iterator.remove drops
        // deprecated modules without a concurrent modification error.
        List<ModuleHistoryInfo> list = ModuleBean.getInstance(getContext()).queryModuleHistory(7);
        Iterator<ModuleHistoryInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ModuleHistoryInfo next = iterator.next();
            if (next.getModule().isDeprecated()) {
                iterator.remove();
            }
        }
        return list;
    }

    private void refreshHistory() {
        // The hosting activity must be a BaseActivity or this cast fails; bindToLifecycle ends the
        // stream with it, and errors are only logged.
        Observable.fromCallable(this::getHistoryList)
                .compose(((BaseActivity) getView().getContext()).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mAdapter.setData(list);
                    // With more than one adapter item, the list is shown and the logo anchored
                    // below it; otherwise the no-app text is shown and the logo anchored below
                    // that.
                    if (mAdapter.getItemCount() > 1) {
                        mRecyclerView.setVisibility(VISIBLE);
                        mNoAppTV.setVisibility(GONE);
                        RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) mLogoIV.getLayoutParams();
                        linearLayout.addRule(RelativeLayout.BELOW, R.id.recycle_view);
                        mLogoIV.setLayoutParams(linearLayout);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(GONE);
                        mNoAppTV.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) mLogoIV.getLayoutParams();
                        linearLayout.addRule(RelativeLayout.BELOW, R.id.session_app_no);
                        mLogoIV.setLayoutParams(linearLayout);
                    }
                }, MLog::e);
    }

    private void reset() {
        mVibrated = false;
        mArrivedHeight = false;
        mIsFinish = false;
        // For example, with mMargin 40 the list sits at -40 px until the pull passes the
        // threshold.
        mRecyclerView.setTranslationY(-mMargin);
        showLogo(mLogoIV);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against registering twice, which EventBus rejects with an exception while the
        // constructor's registration is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshHistory();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        mRefreshKernel = kernel;
        // While refreshing, an up or cancel on the content after a drag that left the header below
        // full height finishes the refresh and consumes that event; every other event passes
        // through.
        mRefreshKernel.getRefreshContent().getView().setOnTouchListener((v, event) -> {
            if (mState == RefreshState.Refreshing) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mIsFinish) {
                        mRefreshKernel.getRefreshLayout().finishRefresh();
                        mIsFinish = false;
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        if (percent >= DEFAULT_SCROLL_THRESHOLD) {
            // Plays only once per pull, because mVibrated stays set until reset.
            vibrator();
            if (!mArrivedHeight && mRecyclerView.getTranslationY() < mMargin) {
                // The offset grows from 0 at the threshold. For example, with mMargin = 40:
                // percent 0.7 gives 0, percent 1.0 gives 0.3 × 133.3 ≈ 40, and anything beyond
                // is clamped to 40. Crossing the threshold jumps the list from -mMargin
                // straight to 0.
                float translationY = Math.max((percent - DEFAULT_SCROLL_THRESHOLD) * ((float) mMargin / (1f - DEFAULT_SCROLL_THRESHOLD)), 0);
                if (translationY > mMargin) {
                    translationY = mMargin;
                }
                mRecyclerView.setTranslationY(translationY);
                if (mRecyclerView.getTranslationY() == mMargin) {
                    mArrivedHeight = true;
                }
            }
        }
        // The logo fades as 1 - percent, for example to 0.3 at percent 0.7; once its alpha reaches
        // 0 it is left alone until reset sets it back to 1.
        if (mLogoIV.getAlpha() > 0f) {
            mLogoIV.setAlpha(1f - percent);
        }
        if (mState == RefreshState.Refreshing && isDragging) {
            // A percent below 1 means the user pushed the open header back up; reaching 1 or more
            // clears the flag again.
            mIsFinish = percent < 1 ? true : false;
        }
        // Covers a header touch that was cancelled after such a push, so the header still closes
        // without an up event on the content.
        if (mHeaderTouchCancel && mIsFinish) {
            mHeaderTouchCancel = false;
            mRefreshKernel.getRefreshLayout().finishRefresh();
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        // On release the logo is hidden and the list jumps to +mMargin, however far the pull got.
        mLogoIV.setAlpha(0f);
        mLogoIV.setVisibility(GONE);
        mRecyclerView.setTranslationY(mMargin);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        mState = newState;
        // Returning to None restores the hidden list and clears the flags for the next pull.
        if (newState == RefreshState.None) {
            reset();
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    /**
     * Resets alpha to 1 so the fade in onMoving can run again on the next pull; visibility stays
     * GONE.
     */
    private void showLogo(AppCompatImageView logoIV) {
        logoIV.setVisibility(GONE);
        logoIV.setAlpha(1f);
    }

    private void vibrator() {
        if (!mVibrated) {
            mVibrated = true;
            // FLAG_IGNORE_GLOBAL_SETTING plays the tick even when haptic feedback is turned off in
            // system settings.
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    public void setOnItemClickListener(SessionAppAdapter.OnItemClick click) {
        if (mAdapter != null) {
            mAdapter.setOnItemClick(click);
        }
    }

    public RefreshLayout getSmartRefreshLayout() {
        // Throws NullPointerException until onInitialized has set mRefreshKernel.
        return mRefreshKernel.getRefreshLayout();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        refreshHistory();
    }
}
