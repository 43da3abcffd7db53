/*
 * Slides a network-tip bar in or out by animating its top margin over 150 ms. Showing runs from
 * minus the bar's height to 0, and hiding runs the reverse. The bar becomes VISIBLE when a show
 * starts and GONE when a hide ends. The running animator is kept in the view's tag so the next
 * call can cancel it. The view's layout params must be LinearLayout.LayoutParams.
 */
package com.drarezo.session.bean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.branoro.mmp2.R;

import androidx.core.view.ViewCompat;

public final class SessionNetTipBean {

    public static final long DURATION = 150l;

    public static void showNettips(final View view, final boolean isShow) {
        // Skips the call only when the bar is already visible and laid out. A hide request always
        // animates.
        if (isShow && view.getVisibility() == View.VISIBLE && ViewCompat.isLaidOut(view)) {
            return;
        }

        // Cancelling also fires the old animator's onAnimationEnd. A cancelled hide therefore
        // still sets GONE before the new show's start makes the bar visible again.
        if (view.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) view.getTag()).cancel();
        }

        int height = view.getContext().getResources().getDimensionPixelSize(R.dimen.p_session_net_tips);
        // For example, with a dimension of 40 px, a show animates the margin from -40 to 0, and a
        // hide animates it from 0 to -40.
        ValueAnimator animator = isShow ? ValueAnimator.ofFloat(-height, 0) : ValueAnimator.ofFloat(0, -height);
        animator.setTarget(view);
        view.setTag(animator);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            // The animated value is a Float and is truncated to whole pixels for the margin.
            int margin = (int) (float) (animation.getAnimatedValue());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, 0);
            view.setLayoutParams(layoutParams);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
