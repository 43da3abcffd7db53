/*
 * Draws a green scanning frame with a thin marker line and passes a detected card to a listener.
 * The scanner calls invalideView with an orientation, which picks the frame, stores the
 * orientation and requests a redraw. onDraw then places the marker using those same two fields.
 * getRectByOrientation returns the current frame whatever orientation it is asked for.
 */
package com.branoro.web.finace.identification;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.EXBankCardInfo;

import scansdk.bankcard.BankCardViewCallback;

public class BankCustomView extends View implements BankCardViewCallback {

    /**
     * Default frame until invalideView picks one: 850 wide by 517 high.
     */
    public Rect guidRect = new  Rect(100,50,950,567);//识别框位置
    public int mOrientation ;
    public OnResultReturnListener mListener;

    public BankCustomView(Context context)
    {
        super(context);
    }


    public BankCustomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public BankCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Rect getRectByOrientation(int orientation) {
        return guidRect;
    }

    @Override
    public void invalideView(int orientation) {
        Log.i("TAGA", orientation + "aaa");
        // Stored even when no case matches; guidRect then keeps its old rectangle, but onDraw
        // draws a zero-sized marker at the origin.
        mOrientation = orientation;
        //通过Orientation来识别引导框的位置,竖向手机和横向手机,定位信息不一样
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                guidRect = new Rect(100, 50, 950, 649);
                break;
            case Configuration.ORIENTATION_SQUARE:
                guidRect = new Rect(100,100,699,1050);
                break;
            case 4:
                guidRect = new Rect(50,100,649,1050);
                break;
        }

        invalidate();
    }

    @Override
    public void onBankCardDetected(boolean b) {
        if(b)
        {
            EXBankCardInfo info =  BankManager.f().c();

            // setListener has to be called before a detection arrives, because mListener is used
            // without a null check; no image is passed from here.
            mListener.onResult(info,null);

        }
    }

    @Override
    public void onCameraDenied() {

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //引导线位于识别框的 32/54 处
        int left = 0;
        int top = 0;
        int bottom = 0;
        int right = 0;

        // Portrait example: frame (100,50,950,649) is 599 high, and 32*599/54.0 truncates to 354,
        // so the marker spans y 401 to 404 across the full width. The other two cases measure 354
        // along the width instead, from the right edge (x 342 to 345) or from the left edge (x 404
        // to 407).
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                top = guidRect.top + (int) (32 * guidRect.height() / 54.0) - 3;
                bottom = top + 3;
                left = guidRect.left;
                right = guidRect.right;
                break;
            case Configuration.ORIENTATION_SQUARE:
                left = guidRect.right - (int) (32 * guidRect.width() / 54.0) - 3;
                right = left + 3;
                top = guidRect.top;
                bottom = guidRect.bottom;
                break;
            case 4:
                top = guidRect.top;
                bottom = guidRect.bottom;
                right = guidRect.left + (int) (32 * guidRect.width() / 54.0) + 3;
                left = right - 3;
                break;
        }

        Rect lineRect = new Rect(left, top, right, bottom);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);//设置轮廓的宽度
        paint.setColor(0xff00ff00);
        canvas.drawRect(guidRect, paint);//绘制轮廓
        paint.setStrokeWidth(3);//设置轮廓的宽度
        canvas.drawRect(lineRect, paint);//绘制轮廓
        // Requests another frame after every draw, so the view keeps redrawing.
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw = getMeasuredWidth();

        int mh = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(OnResultReturnListener listener) {
        mListener = listener;
    }

    public interface OnResultReturnListener{
        void onResult(EXBankCardInfo cardInfo,String bankCardImg);
    }

}
