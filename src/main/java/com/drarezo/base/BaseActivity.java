/*
 * Base activity that attaches a toolbar after every setContentView call, using one found in the
 * layout by id or building one inside a CoordinatorLayout, and then applies the themed status bar
 * colour and light or dark mode. initActionbar fills the toolbar with an optional back button, a
 * custom layout and a title, which the title and subtitle setters later write into. Back presses
 * go first to an in-progress swipe-back, then to fragments implementing FragmentBackPressHandler,
 * then to closing an open action-mode bar, and only then to the default. A Factory2 installed in
 * onCreate passes every inflated view to afterCreateView, which dispatches it as an AspectJ join
 * point. The activity registers with the default EventBus in onStart and unregisters in onDestroy.
 */
package com.drarezo.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.FitWindowsFrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.base.swipebackhelper.SwipeBackActivity;
import com.drarezo.log.MLog;
import com.drarezo.ui.R;
import com.drarezo.util.API26Compat;
import com.drarezo.util.AppUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;

import androidx.core.view.LayoutInflaterCompat;

import app.eventbus.common.ActionModeHost;
import app.eventbus.util.StatusBarUtils;
import app.eventbus.aspect.AspectDispatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity<K> extends SwipeBackActivity implements ActionModeHost {

    /**
     * Created only in initActionbar when hasBackButton returns true, like navigationLayout;
     * otherwise both stay null, so addCustomNavigationBtn and setNavigationOnClickListener need a
     * back button to exist.
     */
    public AppCompatTextView navigationBtn;
    /**
     * Lazily filled cache for getNavigationIconDrawable.
     */
    public Drawable navigationIconDrawable;
    public LinearLayout navigationLayout;
    /**
     * Assigned in onCreate by casting getApplication, so the app's Application class must extend
     * BaseApplication.
     */
    public BaseApplication application;
    /**
     * Non-null while an action-mode bar from startActionMode is attached; onBackPressed uses it to
     * decide whether a back press closes that bar or leaves.
     */
    public View actionModeView = null;
    /**
     * Set by initActionbar, or looked up lazily by getToolbar when the activity has no toolbar
     * setup of its own.
     */
    public Toolbar mToolbar;
    /**
     * True only when generateToolbar built the toolbar; setStatusBarColor reads it to choose the
     * coordinator-aware status bar call.
     */
    public boolean generatedToolbar = false;

    @ColorInt
    public int getStatusBarColor() {
        // Reads the statusBarColor theme attribute and falls back to black when the theme does not
        // define it; the TypedArray must be recycled after use.
        TypedArray tintAttrs = obtainStyledAttributes(new int[]{R.attr.statusBarColor});
        int statusBarColor = tintAttrs.getColor(0, Color.BLACK);
        tintAttrs.recycle();
        return statusBarColor;
    }

    /**
     * Runs after each setContentView overload, so every call repeats toolbar lookup or creation
     * and the status bar setup.
     */
    private void afterSetContentView() {
        // A toolbar with getToolbarId already in the layout is used as is; only when none is found
        // is one built and the content rewrapped.
        if (hasActionbar()) {
            Toolbar toolbar = findViewById(getToolbarId());
            if (null == toolbar) {
                generatedToolbar = true;
                generateToolbar();
            } else {
                generatedToolbar = false;
                initActionbar(toolbar);
            }
        }
        // Runs after the toolbar branch because setStatusBarColor depends on generatedToolbar,
        // which is decided just above.
        initStatusBar();
    }

    @SuppressLint("ResourceType")
    private void generateToolbar() {
        int actionBarSize;
        int actionBarColor;
        // android.R.id.content is the frame that holds the set content, so its first child is the
        // root of the layout.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        CoordinatorLayout coordinatorLayout;
        // A MergeLayout root is reused as the coordinator, and the cast requires it to be a
        // CoordinatorLayout. Any other root is detached and replaced at index 0 by a new full-size
        // CoordinatorLayout, which takes the old root back further down.
        if (child instanceof MergeLayout) {
            coordinatorLayout = (CoordinatorLayout) child;
        } else {
            coordinatorLayout = new CoordinatorLayout(this);
            coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.removeView(child);
            contentView.addView(coordinatorLayout, 0);
        }
        //创建toolbar
        AppBarLayout appBarLayout = new AppBarLayout(this);
        appBarLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Toolbar toolbar = new Toolbar(this);
        int[] attrs = new int[]{
                R.attr.actionbarColor,
                R.attr.actionBarSize
        };
        // Reads the colour and height from the theme. The fallbacks are black and 56, and the 56
        // is raw pixels because getDimensionPixelSize returns its default unchanged.
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);
        try {
            actionBarColor = ta.getColor(0, Color.BLACK);
            actionBarSize = ta.getDimensionPixelSize(1, 56);
        } finally {
            ta.recycle();
        }
        //移除Toolbar左侧默认margin
        toolbar.setContentInsetStartWithNavigation(0);
        appBarLayout.setBackgroundColor(actionBarColor);
        //默认关闭阴影
        appBarLayout.setTargetElevation(0);
        // The toolbar is as tall as actionBarSize. getToolbarScrollFlags supplies the scroll
        // flags, and its default of 0 means the toolbar does not scroll away with the content.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                actionBarSize);
        params.setScrollFlags(getToolbarScrollFlags());
        appBarLayout.addView(toolbar, params);
        // Index 0 places the app bar first among the coordinator's children, ahead of the content.
        coordinatorLayout.addView(appBarLayout, 0);
        // Only a newly created coordinator needs the old root re-added; a reused MergeLayout
        // already contains its content. ScrollingViewBehavior positions the content below the app
        // bar and links its scrolling to the bar.
        if (coordinatorLayout != child) {
            //用CoordinatorLayout可以接管多个ScrollingView
            CoordinatorLayout.LayoutParams contentLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayoutParams
                    .setBehavior(new AppBarLayout.ScrollingViewBehavior());
            coordinatorLayout.addView(child, contentLayoutParams);
        }
        coordinatorLayout.setFitsSystemWindows(true);
        initActionbar(toolbar);
    }

    /**
     * True only in RESUMED, because that is the highest lifecycle state.
     */
    public final boolean isResumedState() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public interface FragmentBackPressHandler {
        /**
         * Whether or not you intend to consume the back press by the fragment
         *
         * @return True if intended to consume, otherwise False
         */
        boolean onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A back press during a swipe-back gesture finishes the activity through the slide and
        // skips every other handler.
        if (isSliding()) {
            finishOnSliding();
            return;
        }

        // Fragments are asked in the fragment manager's list order, and the first one that returns
        // true consumes the press.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentBackPressHandler) {
                FragmentBackPressHandler backPressHandler = (FragmentBackPressHandler) fragment;
                if (backPressHandler.onBackPressed()) {
                    return;
                }
            }
        }

        if (actionModeView != null) {
            exitActionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Layout inflated into every toolbar by initActionbar; returning 0 skips the custom view.
     */
    @LayoutRes
    public int getCustomActionBarLayout() {
        return R.layout.layout_default_toolbar;
    }

    @Nullable
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        return null;
    }

    /**
     * Subclasses overriding this must call super, which stores the toolbar and installs it as the
     * support action bar.
     */
    @CallSuper
    public void initActionbar(@NonNull Toolbar mToolbar) {
        this.mToolbar = mToolbar;
        setSupportActionBar(mToolbar);
        // The built-in title and up arrow are turned off because this method adds its own back
        // button and title views. Zeroing the content insets lets those views start at the
        // toolbar's edge.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.mToolbar.setContentInsetsAbsolute(0, 0);

        if (hasBackButton()) {
            // Builds the back button as a horizontal LinearLayout holding a text view, with the
            // navigation icon drawn to the left of the text. Clicking it calls onBackPressed, so
            // it follows the same handler chain as the system back key.
            navigationLayout = new LinearLayout(this);
            navigationLayout.setId(R.id.toolbar_navigation_layout);
            navigationLayout.setOrientation(LinearLayout.HORIZONTAL);
            mToolbar.addView(navigationLayout, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            navigationBtn = new AppCompatTextView(this);
            navigationBtn.setId(R.id.toolbar_navigation_button);
            navigationBtn.setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
            navigationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            navigationBtn.setBackgroundDrawable(ResUtils.getAttrDrawable(this, R.attr.selectableItemBackgroundBorderless));
            // showNavigationText returns a string resource, and 0 means the button shows only the
            // icon.
            if (showNavigationText() != 0) {
                navigationBtn.setText(showNavigationText());
            }
            int textSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_button_material);
            navigationBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            navigationBtn.setGravity(Gravity.CENTER);
            navigationBtn.setCompoundDrawablePadding(10);
            navigationBtn.setTextColor(ResUtils.getAttrColor(this, R.attr.actionbarTitleColor));
            // 16 dp of left padding, converted to pixels for the toolbar's context.
            int pad = SizeUtils.dp2px(mToolbar.getContext(), 16);
            navigationBtn.setPadding(pad, 0, 0, 0);
            navigationLayout.addView(navigationBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int customActionBarLayout = getCustomActionBarLayout();
        if (customActionBarLayout != 0) {
            // inflateView inflates without attaching, so the view is added here explicitly, with
            // the subclass's layout params when provided and Toolbar defaults otherwise.
            View customActionBarView = inflateView(mToolbar, customActionBarLayout);
            Toolbar.LayoutParams lp = getCustomActionBarLayoutParams();
            if (lp != null) {
                mToolbar.addView(customActionBarView, lp);
            } else {
                mToolbar.addView(customActionBarView);
            }
            mToolbar.setPadding(0, 0, 0, 0);
        }
        // A title resource of 0 passes null, which clears any title. The title view is looked up
        // by getToolbarTitleId inside the toolbar, for example in the default custom layout.
        int actionBarTitle = getActionBarTitle();
        if (actionBarTitle != 0) {
            setToolbarTitle(actionBarTitle);
        } else {
            setToolbarTitle(null);
        }
    }

    public int getToolbarScrollFlags() {
        return 0;
    }

    public void disableToolbarElevation() {
        // View elevation exists only from API 21, and nothing happens before a toolbar has been
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mToolbar != null) {
            mToolbar.setElevation(0);
        }
    }

    @Nullable
    public Toolbar getToolbar() {
        // Falls back to a layout lookup when initActionbar has not run, and caches the result,
        // which can still be null.
        if (mToolbar == null) {
            mToolbar = findViewById(getToolbarId());
        }
        return mToolbar;
    }

    /**
     * 通过id设置ToolBar标题
     */
    public void setToolbarTitle(@StringRes int resId) {
        setToolbarTitle(getString(resId));
    }

    /**
     * 设置Toolbar标题
     *
     * @param title Toolbar显示标题
     */
    public void setToolbarTitle(String title) {
        // Does nothing without a toolbar. When a title view with getToolbarTitleId exists, it gets
        // centred text; otherwise the text goes to the Toolbar's own title.
        if (mToolbar != null) {
            TextView titleView = mToolbar.findViewById(getToolbarTitleId());
            if (titleView != null) {
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
            } else {
                mToolbar.setTitle(title);
            }
        }
    }

    /**
     * 设置Toolbar副标题，直接设置null会隐藏
     *
     * @param subtitle Toolbar显示副标题
     */
    public void setToolbarSubtitle(String subtitle) {
        if (mToolbar != null) {
            TextView titleView = mToolbar.findViewById(getToolbarSubtitleId());
            if (titleView != null) {
                // Null or empty hides the subtitle view with GONE, and any other text makes it
                // visible and centred. Without such a view, the Toolbar's own subtitle is set.
                if (TextUtils.isEmpty(subtitle)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(subtitle);
                    titleView.setGravity(Gravity.CENTER);
                }
            } else {
                mToolbar.setSubtitle(subtitle);
            }
        }
    }

    /**
     * 通过id设置ToolBar副标题
     */
    public void setToolbarSubtitle(@StringRes int resId) {
        setToolbarSubtitle(getString(resId));
    }

    public void setWindowLightStatusBar(boolean isLight) {
        // Applies only above KitKat. If light mode cannot be set, the status bar is painted grey
        // 189,189,189 instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isLight) {
                if (!StatusBarUtils.setLightMode(this)) {
                    int statusBarColor = Color.rgb(189, 189, 189);
                    setStatusBarColor(statusBarColor);
                }
            } else {
                StatusBarUtils.setDarkMode(this);
            }
        }
    }

    public void setStatusBarColor(@ColorInt int color) {
        // The colour first goes through compactWhiteBackgroundTxtColor. A generated toolbar means
        // the content now sits in a CoordinatorLayout, so the coordinator-specific StatusBarUtils
        // call is used.
        color = compactWhiteBackgroundTxtColor(color);
        if (generatedToolbar) {
            StatusBarUtils.setColorForCoordinator(this, color);
        } else {
            StatusBarUtils.setColor(this, color);
        }
    }

    public void initStatusBar() {
        // The colour is applied before the light mode, so the grey fallback from a failed light
        // mode replaces the themed colour.
        setStatusBarColor(getStatusBarColor());
        setWindowLightStatusBar(ResUtils.getAttrBoolValue(BaseActivity.this, R.attr.windowLightStatusBar));
    }

    @ColorInt
    public int compactWhiteBackgroundTxtColor(@ColorInt int color) {
        // 不支持浅色状态栏时，白色状态栏改为灰色
        if (color == Color.WHITE && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !StatusBarUtils.isLightStatusBarSupported()) {
            color = Color.rgb(189, 189, 189);
        }
        return color;
    }

    @DrawableRes
    public int getNavigationIconRes() {
        // -1 means no resource, so getNavigationIconDrawable falls back to the theme's
        // navigationIcon attribute.
        return -1;
    }

    public Drawable getNavigationIconDrawable() {
        // Resolved once and cached, so a later change in getNavigationIconRes has no effect after
        // the first call.
        if (navigationIconDrawable == null) {
            if (getNavigationIconRes() != -1) {
                navigationIconDrawable = androidx.core.content.ContextCompat.getDrawable(this, getNavigationIconRes());
            } else {
                navigationIconDrawable = ResUtils.getAttrDrawable(this, R.attr.navigationIcon);
            }
        }
        return navigationIconDrawable;
    }

    @StringRes
    public int getActionBarTitle() {
        // 0 means no title, which makes initActionbar clear the title text.
        return 0;
    }

    @StringRes
    public int showNavigationText() {
        return 0;
    }

    public boolean hasBackButton() {
        return true;
    }

    public boolean hasActionbar() {
        return true;
    }

    @Subscribe
    public void onEvent(int goBackFinish) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground and onStop does not unregister, so the
        // check prevents registering twice; the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        //8.0中途调用setRequestedOrientation会崩
        if (skipRequestedOrientation()) {
            API26Compat.fixOrientation(this);
        }
        // 通过 Factory2 接管 View 创建，创建后回调 afterCreateView
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                // AppCompat's delegate creates views for known tags. For fully qualified class
                // names it does not handle, the inflater's createView is tried, and failures are
                // swallowed so the view stays null and the inflater falls back to its own
                // creation.
                View view = getDelegate().createView(parent, name, context, attrs);
                if (view == null) {
                    try {
                        if (name.indexOf('.') > -1) {
                            view = LayoutInflater.from(context).createView(name, null, attrs);
                        }
                    } catch (Exception e) {
                        // Created failure.
                    }
                }

                // Called for every inflation, even when view is null.
                afterCreateView(view);

                return view;
            }

            @Override
            public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                // The overload without a parent delegates to the one above with a null parent.
                return onCreateView(null, name, context, attrs);
            }
        });
        super.onCreate(bundle);
        application = (BaseApplication) getApplication();
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public boolean onActionModeItemClick(@NonNull View v) {
        return false;
    }

    /**
     * 获取View对应的inflate出来的view
     */
    public <T extends View> T inflateView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false, so the view gets layout params from parent without being added.
        // The cast to T is unchecked, so a wrong type fails only where the caller uses it.
        return (T) getLayoutInflater().inflate(layout, parent, false);
    }

    /**
     * Static join point descriptor built once by ajc$preClinit in the static initializer, before
     * afterCreateView can use it.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    public void afterCreateView(@Nullable View view) {
        // Builds a join point with this activity as both this and target and the view as its
        // argument, then hands it to the AspectDispatcher singleton.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AspectDispatcher aspect = AspectDispatcher.getInstance();
        aspect.dispatch(joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "afterCreateView", "com.drarezo.base.BaseActivity", "android.view.View", "view", "", "void"), 617);
    }


    public K getAppContext() {
        // Unchecked cast, so K must match the actual BaseApplication subclass.
        return (K) application;
    }

    public final void postDelayed(Runnable action, long delayMillis) {
        getWindow().getDecorView().postDelayed(action, delayMillis);
    }

    @IdRes
    public int getToolbarId() {
        return R.id.default_toolbar;
    }

    @IdRes
    public int getToolbarTitleId() {
        return android.R.id.text1;
    }

    @IdRes
    public int getToolbarSubtitleId() {
        return android.R.id.text2;
    }

    public boolean skipRequestedOrientation() {
        // True only on API 26 with a target SDK of 27 and a translucent or floating window; in
        // that case onCreate applies API26Compat.fixOrientation and setRequestedOrientation is
        // ignored.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && AppUtils.getTargetVersion(this) == Build.VERSION_CODES.O_MR1 && API26Compat.isTranslucentOrFloating(this);
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (skipRequestedOrientation()) {
            MLog.i("api 26 target 27 时全屏横竖屏切换 crash");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void addCustomNavigationBtn(View v) {
        // Requires navigationLayout, which exists only when hasBackButton returned true during
        // initActionbar.
        navigationLayout.addView(v);
    }

    public TextView getNavigationButton() {
        return navigationBtn;
    }

    public LinearLayout getNavigationLayout() {
        return navigationLayout;
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        getNavigationButton().setOnClickListener(listener);
    }

    public final BaseActivity getActivity() {
        return this;
    }

    @Override
    public View startActionMode(int layoutId) {
        // Does nothing without an action bar or toolbar, and then returns the current
        // actionModeView unchanged. The bar is added to the parent of the swipe-back layout, or of
        // the content frame when that layout is absent.
        if (hasActionbar() && getToolbar() != null) {
            View contentView = findViewById(R.id.swipe_back_layout);
            if (contentView == null) {
                contentView = findViewById(android.R.id.content);
            }
            //Toolbar是嵌在它的parent里面的
            ViewGroup parent = (ViewGroup) contentView.getParent();
            actionModeView = getLayoutInflater().inflate(layoutId, parent, false);
            //FitWindowsFrameLayout默认padding，第一个元素会placeholder
            if (parent instanceof FitWindowsFrameLayout) {
                parent.addView(actionModeView);
            } else {
                parent.addView(actionModeView, 0);
            }
            // Only direct children of an inflated ViewGroup get the click listener; nested views
            // and a non-group root get none.
            if (actionModeView instanceof ViewGroup) {
                ViewGroup actionGroup = (ViewGroup) actionModeView;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    //保证Fragment.onActionModeItemClick先拦截
                    @Override
                    public void onClick(View v) {
                        boolean intercept = false;
                        // Fragments are asked in the fragment manager's order, and the first one
                        // returning true stops the loop. The activity's own onActionModeItemClick,
                        // which returns false by default, runs only when no fragment intercepts.
                        for (Fragment frag : getSupportFragmentManager().getFragments()) {
                            if (frag instanceof ActionModeHost) {
                                ActionModeHost fragAction = (ActionModeHost) frag;
                                intercept = fragAction.onActionModeItemClick(v);
                                if (intercept) {
                                    break;
                                }
                            }
                        }
                        if (!intercept) {
                            onActionModeItemClick(v);
                        }
                    }
                };
                for (int i = 0; i < actionGroup.getChildCount(); i++) {
                    actionGroup.getChildAt(i).setOnClickListener(onClickListener);
                }
            }
        }
        return actionModeView;
    }

    @Override
    public void exitActionMode() {
        // Removes the bar from its parent and clears the field, so the next back press goes to the
        // normal handling again.
        if (actionModeView != null && actionModeView.getParent() != null) {
            ((ViewGroup) actionModeView.getParent()).removeView(actionModeView);
            actionModeView = null;
        }
    }

}
