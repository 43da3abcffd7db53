/*
 * Draws a vertical index of "#" followed by A to Z, giving each entry an equal slice of the view's
 * height, and turns a finger position into one of those letters. A touch sets the chosen index and
 * repaints so that letter is highlighted. It also shows the letter in the optional dialog TextView
 * and reports it to the listener. Lifting the finger clears the choice and hides the dialog.
 */
package com.lannonix.unicorn.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.mmp2.R;

/**
 * 侧边栏
 */
public class Sidebar extends View {
	
	private OnTouchingChangedListener onTouchingChangedListener;

	private Paint mPaint = new Paint();
	
	private TextView mDialog;
	
	private String[] letter = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", 
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	
	/**
	 * Index into letter of the highlighted entry; -1 means nothing is being touched.
	 */
	private int choose = -1;
	
	private int singleHeight;

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setDialog(TextView mDialog){
		this.mDialog = mDialog;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Integer slice per entry: a view 540 px tall gives 540 / 27 = 20 px per letter.
		singleHeight = height / letter.length;
		
		int defaultTextColor = 0xFF7B7B7B;
		int selectTextColor = getResources().getColor(R.color.blue);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		
		for (int i = 0; i < letter.length; i++) {
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setAntiAlias(true);
			mPaint.setColor(defaultTextColor);
			mPaint.setTextSize(textSize);
			if (choose != -1 && choose == i) {
				mPaint.setColor(selectTextColor);
				mPaint.setFakeBoldText(true);
			}
			// The letter is centred horizontally and its baseline sits at the bottom of its slice,
			// so with a 20 px slice, letter i is drawn at y = 20 * (i + 1).
			float xPos = (getWidth() - mPaint.measureText(letter[i])) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letter[i], xPos, yPos, mPaint);
			// Reset clears the highlight colour and fake bold so they do not carry over to the
			// next letter; the loop sets the other paint properties again on each pass.
			mPaint.reset();
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		final int oldChoose = choose;
		final float y = event.getY();
		// Maps the touch to an index by its share of the full height: y = 100 on a 540 px view
		// gives (int)(100 / 540 * 27) = 5, which is "E".
		final int c = (int) (y / getHeight() * letter.length);

		switch (action) {
		case MotionEvent.ACTION_UP :
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			if (mDialog != null) {
				mDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default :
			setBackgroundColor(Color.TRANSPARENT);
			// The listener and dialog fire only when the index changes, so moving within one slice
			// sends nothing. An index outside 0..26 is still stored, but no letter is reported for
			// it.
			if (c != oldChoose) {
				if (c >= 0 && c < letter.length) {
					if (onTouchingChangedListener != null) {
						onTouchingChangedListener.onTouchingChanged(letter[c]);
					}
					if (mDialog != null) {
						mDialog.setText(letter[c]);
						mDialog.setVisibility(View.VISIBLE);
					}
				}
				choose = c;
				invalidate();
			}

			break;
		}
		// Returning true keeps the whole gesture on this view.
		return true;
	}
	
	public void setOnTouchingChangedListener(OnTouchingChangedListener onTouchingChangedListener) {
		this.onTouchingChangedListener = onTouchingChangedListener;
	}

	public interface OnTouchingChangedListener {
		void onTouchingChanged(String s);
	}

}
