/*
 * A toggle view that draws its on bitmap when checked and its off bitmap otherwise, at the
 * top-left corner. The first attribute of its styleable sets the starting state, which defaults to
 * checked. A tap always flips the state, while setChecked changes it only when the value differs.
 * Both paths notify the listener and redraw.
 */
package com.lannonix.unicorn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branoro.connect.R;

/**
 * 自定义开关按钮
 */
public class SwitchButton extends View implements View.OnClickListener {
    // 开按钮
    private Bitmap mSwitchOn;
    // 关按钮
    private Bitmap mSwitchOff;
    // 是否是开的状态
    private boolean mChecked = true;
    // 画笔
    private Paint mPaint = null;
    // 监听器
    private OnChangeListener mListener = null;
    //标记
    private boolean mFlag = false;

    /**
     * 构造函数
     */
    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Index 0 is the first attribute in the SwitchButton styleable. The array is recycled once
        // read, and init runs afterwards so both bitmaps exist before measuring.
        mChecked = typedArray.getBoolean(0, true);
        typedArray.recycle();
        init();
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        mSwitchOn = BitmapFactory.decodeResource(getResources(), com.branoro.mmp2.R.drawable.ic_content_option_open);
        mSwitchOff = BitmapFactory.decodeResource(getResources(), com.branoro.mmp2.R.drawable.ic_content_option_close);
        setOnClickListener(this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(255);
    }

    // 计算控件尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the on bitmap's size, and the off
        // bitmap is drawn at the same origin without scaling.
        setMeasuredDimension(mSwitchOn.getWidth(), mSwitchOn.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            canvas.drawBitmap(mSwitchOn, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(mSwitchOff, 0, 0, mPaint);
        }
    }

    /**
     * 设置切换监听事件
     */
    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置开和关的状态
     */
    public void setChecked(boolean checked) {
        // 如果和当前状态不一样，那么进行切换
        if (!mChecked == checked) {
            // The test above reads as (!mChecked) == checked. With mChecked true,
            // setChecked(false) switches, while setChecked(true) does nothing and sends no event.
            mChecked = checked;
            // 产生监听事件
            if (mListener != null) {
                mListener.onChange(this, mChecked);
            }
            invalidate();
        }
    }

    // 获取当前开关状态
    public boolean getChecked() {
        return mChecked;
    }

    /**
     * 响应单击事件
     */
    public void onClick(View v) {
        // A click always changes state, so the listener is notified on every tap.
        mChecked = !mChecked;
        if (mListener != null) {
            mListener.onChange(this, mChecked);
        }
        invalidate();
    }

    /**
     * 开关切换监听接口
     */
    public static interface OnChangeListener {
        /**
         * 当切换事件发生的时候会调用该方法
         */
        public void onChange(SwitchButton sb, boolean state);
    }
}
