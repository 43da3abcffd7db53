/*
 * Draws a pill-shaped button: an outlined capsule in the accent colour, partly filled from the
 * left at low alpha while downloading, and fully filled with white text once the state is OPEN.
 * setProgress clamps the value and switches to the downloading state, setState swaps the text
 * colour and requests a redraw, and onDraw paints the shape beneath the text.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The button of an app's download: an outlined button whose inside fills with the download's
 * progress while it downloads, and filled when the app can be opened.
 */
public class ProgressButton2 extends AppCompatTextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    /**
     * Any state other than OPEN is drawn as an outline, with the progress fill only in
     * DOWNLOADING.
     */
    public static final int STATE_OPEN = 3;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int state;
    public int progress;
    /**
     * Accent colour for outline, fill and normal text; a change shows in the text only after the
     * next setState.
     */
    public int color = 0xFF3DA8F5;

    public ProgressButton2(Context context) {
        this(context, null);
    }

    public ProgressButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The stroke is one density-independent pixel wide; onDraw insets the rectangle by half of
        // it so the outline is not clipped at the view's edges.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextColor(color);
    }

    /** 0 normal, 1 downloading, 3 ready to open. */
    public void setState(int state) {
        this.state = state;
        setTextColor(state == STATE_OPEN ? 0xFFFFFFFF : color);
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** Shows the progress (0 to 100) of a download. */
    public void setProgress(int progress) {
        // Clamped to the 0 to 100 range: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // Setting progress always switches to downloading, so setState must be called afterwards
        // to leave that state.
        setState(STATE_DOWNLOADING);
    }

    public void setCurrentText(@StringRes int text) {
        setText(text);
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        paint.setColor(color);
        if (state == STATE_OPEN) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            if (state == STATE_DOWNLOADING && progress > 0) {
                paint.setStyle(Paint.Style.FILL);
                // Alpha 0x40 is about a quarter of full opacity; it is set back to 0xFF afterwards
                // so the outline is drawn opaque.
                paint.setAlpha(0x40);
                canvas.save();
                // The clip width scales with progress: on a 200 px wide button at 30, the fill
                // covers x from 0 to 60.
                canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
                paint.setAlpha(0xFF);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The text is drawn last, so it sits above the fill.
        super.onDraw(canvas);
    }
}
