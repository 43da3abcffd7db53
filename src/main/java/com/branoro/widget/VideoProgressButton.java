/*
 * Shows a download icon, a circular progress ring or a play icon, depending on a download state.
 * setProcess works out the state from a fraction, and setState sets it directly. Both then call
 * refresh, which picks the image and keeps mProcess in step with the state.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.FloatRange;
import androidx.appcompat.widget.AppCompatImageView;

import com.drarezo.util.SizeUtils;
import com.branoro.mmp2.R;

/**
 * 视频下载进度按钮
 */
public class VideoProgressButton extends AppCompatImageView {

    public enum State {
        START, PROGRESS, COMPLETE, ERROR
    }

    public CircularProgressDrawable mProgressDrawable;
    public final int mStrokeColor;
    public final int mStrokeWidth;
    public float mProcess = 0.0f;//0-1
    /**
     * Starts as START, but the constructor does not call refresh, so the image comes from the
     * layout until the first setState or setProcess call.
     */
    public State curState;

    public VideoProgressButton(Context context) {
        this(context, null);
    }

    public VideoProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeColor = Color.WHITE;
        curState = State.START;
        mStrokeWidth = SizeUtils.dp2px(context, 2f);
    }

    private void refresh() {
        switch (curState) {
            case ERROR:
            case START:
                // ERROR and START show the same download icon and reset progress to 0.
                mProcess = 0f;
                setImageResource(R.drawable.mc_ic_video_download);
                break;
            case PROGRESS:
                // The ring is created once, on first use, sized from a dimension resource, and
                // reused for later updates.
                if (mProgressDrawable == null) {
                    int size = getContext().getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_32);
                    mProgressDrawable = new CircularProgressDrawable(size, mStrokeWidth, mStrokeColor);
                }
                mProgressDrawable.setProcess(mProcess);
                Drawable drawable = getDrawable();
                // Sets the image only when the ring is not already shown, so progress updates do
                // not set the image again each time.
                if (drawable != mProgressDrawable) {
                    setImageDrawable(mProgressDrawable);
                }
                invalidate();
                break;
            case COMPLETE:
                mProcess = 1.0f;
                setImageResource(R.drawable.mc_ic_video_play);
                break;
        }
    }

    public State getState() {
        return curState;
    }

    public void setProcess(@FloatRange(from = 0, to = 1) float process) {
        mProcess = process;
        // A value of 0.4 gives PROGRESS with the ring at 0.4, and 1.2 gives COMPLETE, after which
        // refresh overwrites mProcess with 1. A negative value leaves the state unchanged, and if
        // that state is START or ERROR, refresh resets mProcess to 0.
        if (mProcess >= 0 && mProcess < 1) {
            this.curState = State.PROGRESS;
        } else if (mProcess >= 1) {
            this.curState = State.COMPLETE;
        }
        refresh();
    }

    public void setState(State state) {
        this.curState = state;
        refresh();
    }

}
