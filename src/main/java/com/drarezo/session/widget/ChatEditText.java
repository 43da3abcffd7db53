package com.drarezo.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drarezo.sticker.emojicon.EmojiconEditText;

public class ChatEditText extends EmojiconEditText {

    /**
     * 0 (the default) or less means no cap. Any value above 0 replaces the height spec in
     * onMeasure. It has no initializer: TextView's constructor stores an XML maxHeight through
     * setMaxHeight before this class's initializers would run.
     */
    public int mMaxHeight;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded while a cap is set. For example, a cap of 300 with
        // an EXACTLY 500 spec measures as AT_MOST 300.
        heightMeasureSpec = mMaxHeight > 0 ?
                View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the limit; it is applied as an AT_MOST height spec in onMeasure.
     */
    @Override
    public void setMaxHeight(int h) {
        mMaxHeight = h;
    }
}
