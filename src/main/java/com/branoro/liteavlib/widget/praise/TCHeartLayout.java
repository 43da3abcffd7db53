/*
 * Frame layout that plays a short floating-icon animation each time addFavor is called.
 */
package com.branoro.liteavlib.widget.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows a heart that floats up and fades out for each praise. */
public class TCHeartLayout extends FrameLayout {

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(android.R.drawable.star_big_on);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        // Each icon rises by the layout's current height over 1500 ms while fading out, then
        // removes itself. Before layout, when the height is 0, the icon just fades where it is.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(1500)
                .withEndAction(() -> removeView(heart)).start();
    }
}
