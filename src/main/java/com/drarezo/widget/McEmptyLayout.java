/*
 * Overlay that stands in for a content view and shows an icon, a tip and an optional button for
 * one of seven preset states. bindTarget puts the target and this layout in a shared FrameLayout
 * so the overlay can cover it. The bound adapters then show the overlay when the item count
 * reaches zero and hide it otherwise. setVisibility keeps the target in the opposite visibility,
 * unless requestShowTargetView was called, and reports every call to the show listener. Each
 * state's tip and icon are stored in stateBundleMap; setState copies them into the child views,
 * and setStateAppearance edits them.
 */
package com.drarezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.ui.R;
import com.drarezo.util.SizeUtils;

import androidx.collection.ArrayMap;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class McEmptyLayout extends ConstraintLayout {
    public static final int STATE_NO_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NETWORK_ERROR = 2;
    public static final int STATE_NO_DATA = 3;
    public static final int STATE_404_ERROR = 4;
    public static final int STATE_WARNING = 5;
    public static final int STATE_LOADING = 6;
    public int mState = STATE_NO_CONTENT;
    /**
     * Holds the tip and icon for each state constant, filled in the constructor for all seven
     * states. A state that is not in the map is ignored by setState and by setStateAppearance.
     */
    public ArrayMap<Integer, Bundle> stateBundleMap;
    public AppCompatImageView iconView;
    public TextView tipView;
    public McButton button;
    public ConstraintSet internalSet;
    /**
     * Hidden while this layout is visible and shown again when it is hidden, unless
     * alwaysShowTargetVisible is set.
     */
    public View targetView;
    public boolean alwaysShowTargetVisible = false;
    public OnShowListener mOnShowListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * Sends every range callback to onChanged, so a subclass only needs to override that one
     * method.
     */
    public static class SimpleAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }
    }

    public interface OnShowListener{
        void onShow(McEmptyLayout layout, int visibility);
    }

    /**
     * An inner class, so it needs an enclosing layout instance; its resource constructors resolve
     * through that layout's context.
     */
    public class Bundle{
        public String tip;
        public Drawable iconDrawable;
        public Bundle(String tip, Drawable iconDrawable){
            this.tip = tip;
            this.iconDrawable = iconDrawable;
        }
        public Bundle(String tip, @DrawableRes int icResId) {
            this(tip, ContextCompat.getDrawable(getContext(), icResId));
        }
        public Bundle(@StringRes int tipResId, @DrawableRes int icResId) {
            this(getContext().getString(tipResId), ContextCompat.getDrawable(getContext(), icResId));
        }
    }

    /**
     * If any child of the target's parent is already an McEmptyLayout, the first one found is
     * returned and nothing is rebuilt, so repeated calls reuse one overlay. Otherwise the target
     * is replaced in its parent by a FrameLayout holding the target and then the overlay, both
     * filling it. The overlay is added second, so it draws on top.
     */
    @NonNull
    public static McEmptyLayout bindTarget(View targetView){
        if(targetView == null) throw new IllegalStateException("targetView can not be null");
        ViewParent viewParent = targetView.getParent();
        if(viewParent == null || !(viewParent instanceof ViewGroup)) throw new IllegalStateException("targetView must have a parent");
        ViewGroup targetViewGroup = (ViewGroup) viewParent;
        for(int i = 0;i<targetViewGroup.getChildCount();i++){
            View view = targetViewGroup.getChildAt(i);
            if(view instanceof McEmptyLayout){
                return (McEmptyLayout) view;
            }
        }
        McEmptyLayout emptyLayout = new McEmptyLayout(targetView.getContext());
        emptyLayout.targetView = targetView;
        // The index and layout params are read before removeView so the wrapper can take the
        // target's exact slot.
        int indexOfTarget = targetViewGroup.indexOfChild(targetView);
        ViewGroup.LayoutParams targetLayoutParams = targetView.getLayoutParams();
        targetViewGroup.removeView(targetView);
        FrameLayout frameLayout = new FrameLayout(targetView.getContext());
        frameLayout.addView(targetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(targetViewGroup instanceof RelativeLayout) {
            // Giving the wrapper the target's id lets the other RelativeLayout children's rules
            // that point at that id still find the wrapper.
            frameLayout.setId(targetView.getId());
        }
        // For an RefreshLayout parent the wrapper goes through setRefreshContent. The saved index and params
        // are unused on that path.
        if(targetViewGroup instanceof RefreshLayout){
            ((RefreshLayout) targetViewGroup).setRefreshContent(frameLayout);
        }else {
            targetViewGroup.addView(frameLayout, indexOfTarget, targetLayoutParams);
        }
        // Because targetView is already set, this hide also makes the target visible.
        emptyLayout.setVisibility(GONE);
        return emptyLayout;
    }

    public McEmptyLayout padding(int l, int t, int r, int b){
        setPadding(l, t, r, b);
        return this;
    }

    /**
     * Only affects later setVisibility calls; the hide done in bindTarget has already shown the
     * target.
     */
    public McEmptyLayout requestShowTargetView(){
        this.alwaysShowTargetVisible = true;
        return this;
    }

    public McEmptyLayout(Context context) {
        this(context, null);
    }

    public McEmptyLayout(Context context, AttributeSet attrs) {
        // Falls back to the McEmptyLayoutStyle theme attribute, and the constructor below uses the
        // MCUI_Widget_EmptyLayout style as the default style resource.
        this(context, attrs, R.attr.McEmptyLayoutStyle);
    }

    public McEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.McEmptyLayout, defStyleAttr, R.style.MCUI_Widget_EmptyLayout);
        int noContentIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconNoContent, 0);
        int errorIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconError, 0);
        int networkErrorIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconNetworkError, 0);
        int noDataIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconNoData, 0);
        int notFoundIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIcon404Error, 0);
        int warningIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconWarning, 0);
        int loadingIconId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconLoading, 0);
        int resourceId = a.getResourceId(R.styleable.McEmptyLayout_McEmptyLayoutIconTint, 0);
        String noContentTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipNoContent);
        String errorTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipError);
        String networkErrorTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipNetworkError);
        String noDataNetTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipNoData);
        String notFoundTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTip404Error);
        String warningTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipWarning);
        String loadingTip = a.getString(R.styleable.McEmptyLayout_McEmptyLayoutTipLoading);
        int layoutTipMargin = a.getDimensionPixelSize(R.styleable.McEmptyLayout_McEmptyLayoutTipMargin, 0);
        int layoutButtonMargin = a.getDimensionPixelSize(R.styleable.McEmptyLayout_McEmptyLayoutButtonMargin, 0);
        int textColor = a.getColor(R.styleable.McEmptyLayout_android_textColor, Color.BLACK);
        // getDimension returns pixels, and the value is applied in px below, so the fallback is 14
        // px rather than 14 sp.
        float textSize = a.getDimension(R.styleable.McEmptyLayout_android_textSize, 14);
        a.recycle();

        stateBundleMap = new ArrayMap<>();
        stateBundleMap.put(STATE_NO_CONTENT, new Bundle(noContentTip, noContentIconId));
        stateBundleMap.put(STATE_ERROR, new Bundle(errorTip, errorIconId));
        stateBundleMap.put(STATE_NETWORK_ERROR, new Bundle(networkErrorTip, networkErrorIconId));
        stateBundleMap.put(STATE_NO_DATA, new Bundle(noDataNetTip, noDataIconId));
        stateBundleMap.put(STATE_404_ERROR, new Bundle(notFoundTip, notFoundIconId));
        stateBundleMap.put(STATE_WARNING, new Bundle(warningTip, warningIconId));
        stateBundleMap.put(STATE_LOADING, new Bundle(loadingTip, loadingIconId));
        iconView = new AppCompatImageView(getContext());
        iconView.setId(R.id.mc_empty_layout_icon);
        // A tint is applied only if the attribute names a color resource; a plain color value
        // gives an id of 0 and no tint.
        if(resourceId != 0){
            ColorStateList stateList = ContextCompat.getColorStateList(getContext(), resourceId);
            androidx.core.widget.ImageViewCompat.setImageTintList(iconView, stateList);
        }
        addView(iconView);
        tipView = new TextView(getContext());
        tipView.setId(R.id.mc_empty_layout_tip);
        tipView.setTextColor(textColor);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(tipView);
        // The button is built from this layout's own attribute set, so attributes given to the
        // layout also reach the button.
        button = new McButton(getContext(), attrs);
        button.setId(R.id.mc_empty_layout_button);
        addView(button);
        internalSet = new ConstraintSet();

        // The icon wraps its content but is capped at 180 × 140 dp.
        internalSet.constrainMaxWidth(iconView.getId(), SizeUtils.dp2px(getContext(), 180));
        internalSet.constrainMaxHeight(iconView.getId(), SizeUtils.dp2px(getContext(), 140));
        internalSet.constrainWidth(iconView.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.constrainHeight(iconView.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.connect(iconView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        internalSet.connect(iconView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        internalSet.connect(iconView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        internalSet.connect(iconView.getId(), ConstraintSet.BOTTOM, tipView.getId(), ConstraintSet.TOP);

        internalSet.constrainWidth(tipView.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.constrainHeight(tipView.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.connect(tipView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        internalSet.connect(tipView.getId(), ConstraintSet.TOP, iconView.getId(), ConstraintSet.BOTTOM, layoutTipMargin);
        internalSet.connect(tipView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        internalSet.connect(tipView.getId(), ConstraintSet.BOTTOM, button.getId(), ConstraintSet.TOP);

        internalSet.constrainWidth(button.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.constrainHeight(button.getId(), ConstraintSet.WRAP_CONTENT);
        internalSet.connect(button.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        internalSet.connect(button.getId(), ConstraintSet.TOP, tipView.getId(), ConstraintSet.BOTTOM, layoutButtonMargin);
        internalSet.connect(button.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        internalSet.connect(button.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Icon, tip and button form one vertical chain between the parent edges. CHAIN_PACKED
        // keeps them together and centered vertically.
        internalSet.addToVerticalChain(iconView.getId(), ConstraintSet.PARENT_ID, tipView.getId());
        // Set the tip-to-icon link again after the chain call so its gap is layoutTipMargin.
        internalSet.connect(tipView.getId(), ConstraintSet.TOP, iconView.getId(), ConstraintSet.BOTTOM, layoutTipMargin);
        internalSet.setVerticalChainStyle(iconView.getId(), ConstraintSet.CHAIN_PACKED);
        // The button starts hidden; showButton edits this same set to change that.
        internalSet.setVisibility(button.getId(), GONE);
        // Applies the constraints to the children added above; the ids they use were set just
        // before each addView.
        setConstraintSet(internalSet);
        // An id from XML or the caller is kept.
        if(getId() == View.NO_ID) setId(R.id.mc_empty_layout);
        // Starts with the no-content tip and icon.
        setState(mState);
    }

    /**
     * Visibility changes only when the adapter sends a notification, not on registration. Each
     * notification calls setVisibility, so the show listener fires every time, even when nothing
     * changes.
     */
    public McEmptyLayout bindAdapter(final RecyclerView.Adapter adapter){
        adapter.registerAdapterDataObserver(new SimpleAdapterDataObserver() {
            @Override
            public void onChanged() {
                if(adapter.getItemCount() == 0){
                    setVisibility(VISIBLE);
                }else {
                    setVisibility(GONE);
                }
            }
        });
        return this;
    }

    /**
     * Unlike the RecyclerView version, this one calls setVisibility only when the value really
     * changes, so the show listener fires only on a switch.
     */
    public McEmptyLayout bindAdapter(final Adapter adapter){
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if(adapter.getCount() == 0){
                    if(getVisibility() != VISIBLE){
                        setVisibility(VISIBLE);
                    }
                }else {
                    if(getVisibility() != GONE){
                        setVisibility(GONE);
                    }
                }
            }
        });
        return this;
    }

    /**
     * Changes only what the icon and tip show; it does not change visibility and leaves mState as
     * it is.
     */
    public final void setState(@State int state){
        Bundle bundle = stateBundleMap.get(state);
        if(bundle != null) {
            iconView.setImageDrawable(bundle.iconDrawable);
            tipView.setText(bundle.tip);
        }
    }

    public void setStateAppearance(@State int state, @StringRes int tipRes, @DrawableRes int iconRes){
        setStateAppearance(state, tipRes, ContextCompat.getDrawable(getContext(), iconRes));
    }

    /**
     * Each setStateAppearance overload stores the new value and then calls setState, so the layout
     * also switches to showing that state.
     */
    public void setStateAppearance(@State int state, String tip){
        Bundle bundle = stateBundleMap.get(state);
        if(bundle != null){
            bundle.tip = tip;
            setState(state);
        }
    }

    public void setStateAppearance(@State int state, @DrawableRes int iconRes){
        setStateAppearance(state, ContextCompat.getDrawable(getContext(), iconRes));
    }

    public void setStateAppearance(@State int state, Drawable iconDrawable){
        Bundle bundle = stateBundleMap.get(state);
        if(bundle != null) {
            bundle.iconDrawable = iconDrawable;
            setState(state);
        }
    }

    public void setStateAppearance(@State int state, @StringRes int tipRes, Drawable iconDrawable){
        Bundle bundle = stateBundleMap.get(state);
        if(bundle != null) {
            bundle.tip = getContext().getString(tipRes);
            bundle.iconDrawable = iconDrawable;
            setState(state);
        }
    }

    public McEmptyLayout setTarget(View view){
        this.targetView = view;
        return this;
    }

    /**
     * Writes to the shared internalSet before applying it, so later applyTo calls keep the
     * button's visibility.
     */
    public void showButton(boolean show){
        internalSet.setVisibility(button.getId(), show? VISIBLE : GONE);
        internalSet.applyTo(this);
    }

    public void setOnShowListener(OnShowListener onShowListener){
        this.mOnShowListener = onShowListener;
    }

    /**
     * Click listeners go to the button, not to the layout.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setButtonText(@StringRes int textId){
        button.setText(textId);
    }

    /**
     * Needs existing layout params, for example after bindTarget has added the layout to its
     * wrapper; getLayoutParams returns null before that.
     */
    public McEmptyLayout resize(int width, int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        return this;
    }

    /**
     * The target is set first, to the opposite of this layout: VISIBLE hides the target, and GONE
     * or INVISIBLE shows it. The listener is called after the change and on every call, including
     * calls that change nothing.
     */
    @Override
    public void setVisibility(int visibility) {
        if(!alwaysShowTargetVisible) {
            if(targetView != null) targetView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        }
        super.setVisibility(visibility);
        if(mOnShowListener != null){
            mOnShowListener.onShow(this, visibility);
        }
    }
}
