// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu, not served): a menu layout
// behind a content layout; showing the menu slides the content right, leaving behindOffset pixels of it in
// view; a sideways drag (from the left margin or anywhere, per the touch mode) opens or closes it while
// sliding is enabled. The canvas transformer hears how far the menu is open as the menu is drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private int mMode = LEFT;
    private int mBehindOffset;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mSlidingEnabled = true;
    private boolean mFadeEnabled = true;
    private int mShadowWidth;
    private CanvasTransformer mTransformer;
    private float mDownX, mDownY;
    private float mStartOffset;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
    }

    public void setMenu(int layoutResId) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
    }

    public void setContent(int layoutResId) {
        mAbove.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mAbove, true);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setBehindOffset(int behindOffset) {
        mBehindOffset = behindOffset;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
    }

    /**
     * The width is only stored. No shadow is ever drawn beside the content, unlike the library,
     * which draws its shadow drawable at this width.
     */
    public void setShadowWidth(int shadowWidth) {
        mShadowWidth = shadowWidth;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mTransformer = transformer;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    private int openOffset() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private float percentOpen() {
        int open = openOffset();
        return open == 0 ? 0f : mAbove.getTranslationX() / open;
    }

    public boolean isMenuShowing() {
        return mAbove.getTranslationX() > 0 && percentOpen() >= 1f;
    }

    /**
     * This jumps straight to the open position, while the library's showMenu() scrolls the content
     * there smoothly.
     */
    public void showMenu() {
        moveTo(openOffset());
    }

    /**
     * This jumps straight back to zero, while the library's showContent() scrolls there smoothly.
     */
    public void showContent() {
        moveTo(0);
    }

    /** Opens the menu when the content shows, else shows the content (at once, animated or not). */
    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void moveTo(float offset) {
        mAbove.setTranslationX(Math.max(0, Math.min(openOffset(), offset)));
        mBehind.setVisibility(mAbove.getTranslationX() > 0 ? VISIBLE : INVISIBLE);
        if (mFadeEnabled) {
            mBehind.setAlpha(0.3f + 0.7f * percentOpen());
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mBehind && mTransformer != null) {
            int save = canvas.save();
            mTransformer.transformCanvas(canvas, percentOpen());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled || mMode != LEFT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mAbove.getTranslationX();
                mDragging = false;
                if (isMenuShowing() && mDownX >= mStartOffset) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean allowed = isMenuShowing() || mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        || (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth);
                float dx = ev.getX() - mDownX;
                if (allowed && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                moveTo(mStartOffset + ev.getX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    showContent();
                } else if (percentOpen() > 0.5f) {
                    showMenu();
                } else {
                    showContent();
                }
                mDragging = false;
                return true;
            default:
                return false;
        }
    }
}
