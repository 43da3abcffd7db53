/*
 * Draws a count badge over a target view and lets the user drag it away. bindTarget places this
 * view over the target. Each setter stores a style value and invalidates, and onDraw calls
 * layoutBadge to turn text size, padding, gravity and offsets (or the finger position while
 * dragging) into badgeRect. onTouchEvent runs layoutBadge again so its hit test matches what is
 * drawn, tracks the drag in the drag fields, and reports each phase to the listener. A number of 0
 * draws nothing and lets touches through.
 */
package com.drarezo.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * {@link Badge} drawn by a view laid over its target: the target is wrapped in a FrameLayout
 * together with this view (or, if the target is itself a FrameLayout, this view is added to it).
 * A draggable badge pulled farther than its range and released counts as dismissed.
 */
public class QBadgeView extends View implements Badge {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private int badgeNumber;
    private Drawable badgeBackground;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private boolean draggable;
    /**
     * While dragging is set, layoutBadge centres the badge on dragX/dragY. startX/startY keep the
     * centre where the drag began, which is the origin for the range test.
     */
    private boolean dragging;
    private boolean outOfRange;
    private float dragX;
    private float dragY;
    private float startX;
    private float startY;
    private View targetView;
    private OnDragStateChangedListener onDragStateChangedListener;

    public QBadgeView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(px(11, TypedValue.COMPLEX_UNIT_SP));
        backgroundPaint.setColor(0xFFE84E40);
        padding = px(5, TypedValue.COMPLEX_UNIT_DIP);
        offsetX = offsetY = px(1, TypedValue.COMPLEX_UNIT_DIP);
        setShowShadow(true);
    }

    /**
     * Converts a dp or sp value to pixels with this view's display metrics; for example, 5dp at
     * density 2 is 10px.
     */
    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        ViewGroup.LayoutParams matchParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaching first lets a badge be rebound to another target without ending up with two
        // parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        targetView = target;
        // Added last, so it draws above the FrameLayout's other children.
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).addView(this, matchParent);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // Views laid out against the target's id (ConstraintLayout) now find its container.
            container.setId(target.getId());
            // Inside the container, match_parent and wrap_content (the negative constants) are
            // kept, but a fixed size becomes match_parent because the container now carries that
            // size: a 48px-wide target gives a 48px container that the target fills.
            container.addView(target, new FrameLayout.LayoutParams(params.width < 0 ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    params.height < 0 ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, matchParent);
            parent.addView(container, index, params);
        }
        return this;
    }

    /**
     * resolveSize(0, spec) yields the parent's size only under an exact spec, such as match_parent
     * in the container, and 0 otherwise, so the badge never enlarges a wrap_content container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no room of its own: it is stretched over the target by its container.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    private String badgeText() {
        // For example, 7 gives "7" and 150 gives "99+". Any negative number gives "", which
        // layoutBadge and onDraw treat as a dot.
        return badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    private void layoutBadge() {
        String text = badgeText();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // A dot is a square of twice the padding. With text, the height is the font's line height
        // plus padding above and below.
        float height = text.isEmpty() ? padding * 2 : metrics.descent - metrics.ascent + padding * 2;
        // The width is at least the height, so short text gives a circle and longer text a pill.
        // With 5px padding and a 13px line, the height is 23; text measuring 6px gives width 23,
        // and text measuring 30px gives 40.
        float width = text.isEmpty() ? height : Math.max(height, textPaint.measureText(text) + padding * 2);
        float centerX;
        float centerY;
        // Resolved against the layout direction, so START and END swap sides in right-to-left
        // layouts.
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            centerX = offsetX + width / 2;
        } else if (horizontal == Gravity.RIGHT) {
            // For example, a view 100 wide with END|TOP, offset 1 and a badge 23 wide, left to
            // right: centre x is 100 - 1 - 11.5 = 87.5.
            centerX = getWidth() - offsetX - width / 2;
        } else {
            centerX = getWidth() / 2f + offsetX;
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            centerY = offsetY + height / 2;
        } else if (vertical == Gravity.BOTTOM) {
            centerY = getHeight() - offsetY - height / 2;
        } else {
            centerY = getHeight() / 2f + offsetY;
        }
        // The drag point overrides the gravity position, so the badge follows the finger at an
        // unchanged size.
        if (dragging) {
            centerX = dragX;
            centerY = dragY;
        }
        badgeRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) {
            return;
        }
        layoutBadge();
        if (badgeBackground != null) {
            badgeBackground.setBounds((int) badgeRect.left, (int) badgeRect.top, (int) badgeRect.right, (int) badgeRect.bottom);
            badgeBackground.draw(canvas);
        } else {
            // A corner radius of half the height makes the ends fully round.
            float radius = badgeRect.height() / 2;
            canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        }
        String text = badgeText();
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent places the baseline
            // where the glyphs sit centred on the rect's middle.
            canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recomputed so the hit test uses the rect as it is now, which may differ from the
                // last draw.
                layoutBadge();
                if (!draggable || badgeNumber == 0 || !badgeRect.contains(event.getX(), event.getY())) {
                    // Returning false on the down event declines the gesture, so views below, such
                    // as the target, receive it.
                    return false;
                }
                // Stops ancestors, such as a scrolling list, from taking over the gesture while
                // the badge is being pulled.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                outOfRange = false;
                dragX = badgeRect.centerX();
                dragY = badgeRect.centerY();
                startX = dragX;
                startY = dragY;
                dispatchDragState(OnDragStateChangedListener.STATE_START);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The range is three badge heights from the starting centre, for example 69px
                    // for a 23px badge. Moving back inside the range clears outOfRange again.
                    float range = badgeRect.height() * 3;
                    outOfRange = Math.hypot(event.getX() - startX, event.getY() - startY) > range;
                    dragX = event.getX();
                    dragY = event.getY();
                    dispatchDragState(outOfRange ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE : OnDragStateChangedListener.STATE_DRAGGING);
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Only a release out of range dismisses the badge; a cancel, however far away,
                // ends as canceled.
                if (outOfRange && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    hide(true);
                    dispatchDragState(OnDragStateChangedListener.STATE_SUCCEED);
                } else {
                    dispatchDragState(OnDragStateChangedListener.STATE_CANCELED);
                    // Redraws with dragging off, so layoutBadge puts the badge back at its gravity
                    // position.
                    invalidate();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void dispatchDragState(int state) {
        if (onDragStateChangedListener != null) {
            onDragStateChangedListener.onDragStateChanged(state, this, targetView);
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        badgeBackground = drawable;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? px(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        invalidate();
        return this;
    }

    @Override
    public float getBadgePadding(boolean isDpValue) {
        // Divides by the density, the inverse of the dp conversion in setBadgePadding; for
        // example, 15px at density 3 is 5dp.
        return isDpValue ? padding / getResources().getDisplayMetrics().density : padding;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? px(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDpValue ? px(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // A 1dp blur shifted 1dp down; a radius of 0 removes the shadow layer.
        backgroundPaint.setShadowLayer(showShadow ? px(1, TypedValue.COMPLEX_UNIT_DIP) : 0, 0, showShadow ? px(1, TypedValue.COMPLEX_UNIT_DIP) : 0, 0x33000000);
        invalidate();
        return this;
    }

    @Override
    public Badge setDraggable(boolean draggable) {
        // No redraw is needed, because this flag only affects touch handling.
        this.draggable = draggable;
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        onDragStateChangedListener = listener;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // A number of 0 stops both drawing and drag handling.
        setBadgeNumber(0);
    }
}
