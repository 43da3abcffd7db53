/*
 * Draws a vertical column of index letters and lets the user pick one by touching or dragging.
 * onDraw lays the letters out in equal slots over the top three quarters of the view and stores
 * that height, which dispatchTouchEvent then uses to turn a touch's y position into a letter
 * index. The chosen index is kept in choose and changed by touches and setLetter. onDraw paints
 * the chosen letter white over a filled circle, and while a finger is down the listener and the
 * optional dialog TextView get each newly touched letter.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.exmidea.R;

/**
 * 侧边栏
 */
public class Sidebar extends View {

    public Paint mPaint = new Paint();

    public TextView mDialog;

    /**
     * Holds one label per slot; each entry needs at least one character, because onDraw measures
     * the first character of every entry.
     */
    public String[] letters = new String[]{};

    /**
     * Holds the index of the highlighted letter, or -1 for none; it can also hold an index outside
     * the array, which highlights nothing.
     */
    public int choose = -1;

    public OnTouchingChangedListener onTouchingChangedListener;

    /**
     * Holds the height of the letter area and is set only in onDraw, so touch handling uses the
     * value from the last draw.
     */
    public int height;

    public int singleHeight;

    public Rect rect = new Rect();

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length > 0) {
            final int action = event.getAction();
            final int hasNear = choose;
            final float y = event.getY();
            // Maps y to a slot in the letter area and truncates it: with height 400 and 20
            // letters, y = 130 gives 130 / 400 * 20 = 6.5, so index 6. A touch below the letter
            // area gives an index past the end.
            final int index = (int) ((y / height) * letters.length);
            // every action except ACTION_UP updates the selection
            if (action != MotionEvent.ACTION_UP) {
                if (index != hasNear) {
                    // An out-of-range index is still stored in choose below, so no letter is
                    // highlighted and nothing is reported.
                    if (index >= 0 && index < letters.length) {
                        if (onTouchingChangedListener != null) {
                            onTouchingChangedListener.onTouchingChanged(letters[index]);
                        }
                        if (mDialog != null) {
                            mDialog.setText(letters[index]);
                            mDialog.setVisibility(VISIBLE);
                        }
                    }
                    choose = index;
                    invalidate();
                }
            } else {
                // choose is kept here, so the last touched letter stays highlighted after the
                // finger lifts.
                invalidate();
                if (mDialog != null) {
                    mDialog.setVisibility(INVISIBLE);
                }
            }
        }
        // Returning true consumes every event, including when there are no letters.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Letters use only the top three quarters of the measured height; the integer division for
        // singleHeight leaves any remainder unused at the bottom.
        height = getMeasuredHeight() * 3 / 4;
        if (letters.length > 0) {
            singleHeight = height / letters.length;
        } else {
            singleHeight = height;
        }
        int color = getResources().getColor(R.color.blue);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (letters.length > 0) {
            for (int i = 0; i < letters.length; i++) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);
                mPaint.setColor(0xff7b7b7b);
                mPaint.setTextSize(textSize);
                mPaint.getTextBounds(letters[i], 0, 1, rect);
                int bottomY = rect.height() - rect.bottom;
                float xPos = (getWidth() - mPaint.measureText(letters[i])) / 2;
                // Places the baseline so the glyph bounds are centred in the slot, because height
                // minus bottom equals minus top: with slots of 20, i = 0 and bounds top -9, bottom
                // 0, yPos = 10 - 4.5 + 9 = 14.5, so the glyph spans 5.5 to 14.5 around the centre
                // 10.
                float yPos = singleHeight * i + singleHeight / 2f - rect.height() / 2f + bottomY;
                if (choose != -1) {
                    if (choose == i) {
                        mPaint.setColor(color);
                        mPaint.setFakeBoldText(true);
                        canvas.drawCircle(getWidth() / 2f, i * singleHeight + singleHeight / 2f, singleHeight / 2f, mPaint);
                        mPaint.setColor(Color.WHITE);
                    }
                }
                canvas.drawText(letters[i], xPos, yPos, mPaint);
                // reset clears every paint setting, which is why the loop sets typeface, colour
                // and size again for each letter.
                mPaint.reset();
            }
        }
    }

    public void setDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    public void setLetter(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (letters != null && letters.length > 0) {
                for (int i = 0; i < letters.length; i++) {
                    // If no entry matches, choose keeps its previous value, but the view still
                    // redraws.
                    if (TextUtils.equals(key, letters[i])) {
                        choose = i;
                        break;
                    }
                }
                invalidate();
            }
        }
    }

    public void setLetters(String[] letters) {
        // choose is not reset here, so an old index may highlight a different letter in the new
        // array, or none.
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingChangedListener(OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String hasNear);
    }

}
