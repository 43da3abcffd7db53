/*
 * Checkable image view that switches between a plain check icon and, in countable mode, a number
 * badge. Checking sets the state_checked drawable state, which picks the image from a state list,
 * and checking with animation also plays a short scale pulse. The default image is captured once
 * at construction and is used both to restore plain mode and to size the badge. Every path that
 * changes the checked value, whether a click, toggle or a count, goes through setChecked(boolean,
 * boolean), which notifies the listener only on a real change.
 */
package com.drarezo.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.drarezo.drawable.TextDrawable;
import com.drarezo.ui.R;

import androidx.core.content.ContextCompat;

/**
 * Adds a checked state to the image view so that state-list drawables can react to it.
 */
public class McCheckBox extends AppCompatImageView implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    /**
     * Badge shown for the selected and checked states in countable mode; it is built only by
     * createBackgroundDrawable.
     */
    public TextDrawable textDrawable;
    public boolean mCountable;
    public boolean enableToggleOnClick = true;
    public boolean mChecked;
    public OnCheckChangeListener mOnCheckChangeListener;
    /**
     * Whatever drawable the themed inflation set as the image, kept so plain mode can be restored
     * after countable mode.
     */
    public Drawable singleCheckDrawable;

    public interface OnCheckChangeListener{
        void onCheckChange(McCheckBox checkBox, boolean isCheck);
    }

    public McCheckBox(Context context) {
        this(context, null);
    }

    public McCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // Wrapping the context with the widget style makes that style's attributes apply even when
        // callers pass no style of their own.
        super(new ContextThemeWrapper(context, R.style.MCUI_Widget_McCheckBox), attrs, defStyleAttr);
        setClickable(true);
        singleCheckDrawable = getDrawable();
    }

    /**
     * A StateListDrawable uses the first entry that matches, so order matters: selected or checked
     * shows the badge, disabled shows the disabled icon, and the empty set catches every other
     * case. It must stay last or it would hide the entries after it. A checked view that is also
     * disabled still shows the badge. The badge takes its size from the default image's intrinsic
     * size.
     */
    private Drawable createBackgroundDrawable(){
        StateListDrawable bgStateDrawable = new StateListDrawable();
        bgStateDrawable.setBounds(new Rect(0, 0, singleCheckDrawable.getIntrinsicWidth(),singleCheckDrawable.getIntrinsicHeight()));
        textDrawable = TextDrawable.builder()
                .rect()
                .border(4, getResources().getColor(R.color.mc_check_box_border))
                .textColor(Color.WHITE)
                .width(singleCheckDrawable.getIntrinsicWidth())
                .height(singleCheckDrawable.getIntrinsicHeight())
                .endConfig()
                .buildStyle()
                .buildRect("", Color.parseColor("#2496FF"));
        bgStateDrawable.addState(new int[]{android.R.attr.state_selected}, textDrawable);
        bgStateDrawable.addState(new int[]{android.R.attr.state_checked}, textDrawable);
        Drawable disableDrawable = ContextCompat.getDrawable(getContext(), R.drawable.mc_ui_ic_disable);
        bgStateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        Drawable unCheckDrawable = ContextCompat.getDrawable(getContext(), R.drawable.mc_ui_ic_uncheck);
        bgStateDrawable.addState(new int[]{}, unCheckDrawable);
        return bgStateDrawable;
    }

    public void enableToggleOnClick(boolean enabled) {
        enableToggleOnClick = enabled;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The toggle runs before super.performClick, so click listeners already see the new
        // checked value.
        if(enableToggleOnClick) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * In plain mode any positive count checks the box. In countable mode, a count below 1 unchecks
     * it; otherwise the badge text is set. For example, 3 on a box that is already checked changes
     * no state, so invalidate is needed to redraw "3", while on an unchecked box setChecked(true)
     * refreshes the state and shows the badge.
     */
    public void setCheckedNum(int num){
        if(!mCountable){
            setChecked(num > 0);
        }else if(num < 1){
            setChecked(false);
        }else {
            textDrawable.setText(String.valueOf(num));
            if(isChecked()) {
                invalidate();
            }else {
                setChecked(true);
            }
        }
    }

    /**
     * Acts only on a real change. Each switch into countable mode builds a new state list and a
     * new badge.
     */
    public void setCountable(boolean mCountable) {
        if(this.mCountable != mCountable) {
            this.mCountable = mCountable;
            if(mCountable){
                setImageDrawable(createBackgroundDrawable());
            }else {
                setImageDrawable(singleCheckDrawable);
            }
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener){
        this.mOnCheckChangeListener = onCheckChangeListener;
    }

    /**
     * Does nothing when the value is unchanged. The listener runs after the drawable state is
     * refreshed. Only checking animates: both axes scale 0.8 → 1 → 1.2 → 1 over 300 ms.
     */
    public void setChecked(boolean checked, boolean animate) {
        if(mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if(mOnCheckChangeListener != null){
                mOnCheckChangeListener.onCheckChange(this, checked);
            }
            if(checked && animate){
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f, 1.2f, 1f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f, 1.2f, 1f);
                set.setDuration(300);
                set.setInterpolator(new DecelerateInterpolator());
                set.play(animator1).with(animator2);
                set.start();
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
