// Stand-in for com.andrognito.patternlockview.PatternLockView (PatternLockView, not served): a View with a
// grid of dots; a drag across them draws a pattern, which is reported to the listeners as it grows and when
// the finger lifts.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dotCount by dotCount dots that records a drawn pattern: touch down clears the old
 * pattern and reports start, each down, move or lift over a dot not yet used appends it and
 * reports progress, lift reports the complete pattern, and cancel clears it. Hit tests and drawing
 * both use cell centres worked out from the view's size minus padding.
 */
public class PatternLockView extends View {
    /** View modes (an int set, as in the library). */
    public interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return 31 * row + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int dotSelectedSize = 24;
    private int pathWidth = 6;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public int getDotCount() { return dotCount; }
    public void setDotCount(int dotCount) { this.dotCount = dotCount; clearPattern(); }
    public void setDotSelectedSize(int size) { this.dotSelectedSize = size; invalidate(); }
    public void setPathWidth(int width) { this.pathWidth = width; invalidate(); }
    public void setAspectRatioEnabled(boolean enabled) { this.aspectRatioEnabled = enabled; requestLayout(); }
    public void setAspectRatio(int aspectRatio) { this.aspectRatio = aspectRatio; requestLayout(); }
    /**
     * Both animation durations are ignored in this stub, which draws each state at once, while the
     * library animates dot selection and the end of the path.
     */
    public void setDotAnimationDuration(int duration) { }
    public void setPathEndAnimationDuration(int duration) { }
    public void setInStealthMode(boolean inStealthMode) { this.inStealthMode = inStealthMode; invalidate(); }
    public void setTactileFeedbackEnabled(boolean enabled) { this.tactileFeedbackEnabled = enabled; }
    public void setInputEnabled(boolean enabled) { this.inputEnabled = enabled; }
    public int getPatternViewMode() { return viewMode; }
    public List<Dot> getPattern() { return new ArrayList<>(pattern); }

    public void setViewMode(int mode) {
        this.viewMode = mode;
        invalidate();
    }

    public void setPattern(int mode, List<Dot> dots) {
        pattern.clear();
        pattern.addAll(dots);
        setViewMode(mode);
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) return;
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        // 0 square, 1 width bias, 2 height bias, as in the library
        int side = aspectRatio == 1 ? w : aspectRatio == 2 ? h : Math.min(w, h);
        setMeasuredDimension(aspectRatio == 2 ? Math.min(side, w) : side, aspectRatio == 1 ? Math.min(side, h) : side);
    }

    private float centerX(int column) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
        return getPaddingLeft() + cell * column + cell / 2;
    }

    private float centerY(int row) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
        return getPaddingTop() + cell * row + cell / 2;
    }

    private Dot dotAt(float x, float y) {
        float hit = Math.max(dotSelectedSize, Math.min(getWidth(), getHeight()) / (dotCount * 3f));
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= hit) return new Dot(r, c);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDot(event.getX(), event.getY());
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(getPattern());
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || pattern.contains(dot)) return;
        pattern.add(dot);
        if (tactileFeedbackEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(getPattern());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colours are fixed in this stub (white, red in WRONG mode, light gray for unselected
        // dots), where the library takes them from its state colour settings.
        int color = viewMode == PatternViewMode.WRONG ? Color.RED : Color.WHITE;
        paint.setStyle(Paint.Style.FILL);
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean selected = !inStealthMode && pattern.contains(new Dot(r, c));
                paint.setColor(selected ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(c), centerY(r), selected ? dotSelectedSize / 2f : dotSelectedSize / 4f, paint);
            }
        }
        if (inStealthMode) return;
        paint.setColor(color);
        paint.setStrokeWidth(pathWidth);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
        }
    }
}
