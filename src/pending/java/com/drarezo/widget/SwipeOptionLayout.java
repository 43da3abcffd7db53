package com.drarezo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.transition.Transition;

import d.c0.t_2;
import d.g.c.c_2;

public class SwipeOptionLayout extends ConstraintLayout {
    /**
     * Set only in onFinishInflate, so save and restore need a layout built by inflation.
     */
    public c_2 originalSet;

    public SwipeOptionLayout(Context context) {
        this(context, null);
    }

    public SwipeOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void save() {
        originalSet.A(this);
    }

    /**
     * 用某个item填满Parent
     */
    public void fillParent(@NonNull View view, @Nullable Transition transition) {
        // The current state is saved first, so restore returns to the layout from before this
        // call.
        save();
        t_2.b(this, transition);

        c_2 constraintSet = new c_2();
        constraintSet.A(this);

        // 约束边: 1 = left, 2 = right
        int index = this.indexOfChild(view);
        // The first child has no previous neighbour and the last has no next one. The bounds
        // checks keep getChildAt in range.
        if (index > 0) {
            constraintSet.D(getChildAt(index - 1).getId(), 2, 0, 1);
            constraintSet.D(view.getId(), 1, 0, 1);
        }
        if (index < getChildCount() - 1) {
            constraintSet.D(getChildAt(index + 1).getId(), 1, 0, 2);
        }
        constraintSet.D(view.getId(), 2, 0, 2);
        // getWidth is 0 before the first layout pass.
        constraintSet.P(view.getId(), getWidth());
        constraintSet.l(this);

    }

    public void restore() {
        t_2.a(this);
        originalSet.l(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after inflation has added every child, so onViewAdded has already given each one an
        // id.
        originalSet = new c_2();
        originalSet.A(this);

        // 约束边: 1 = left, 2 = right, 3 = top, 4 = bottom
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (i == 0) {
                originalSet.D(view.getId(), 1, 0, 1);
            } else {
                originalSet.D(view.getId(), 1, getChildAt(i - 1).getId(), 2);
            }
            originalSet.D(view.getId(), 3, 0, 3);
            originalSet.D(view.getId(), 4, 0, 4);
            originalSet.O0(view.getId(), 0.5f);
        }

        originalSet.l(this);
    }

    @Override
    public void onViewAdded(View child) {
        // The id is assigned before super, so every child has an id by the time the constraint
        // sets refer to it.
        if (child.getId() == View.NO_ID) {
            child.setId(ViewCompat.B());
        }
        super.onViewAdded(child);
    }

    public void flash(View view) {
        // Alpha dips from 1 to 0.5 and back over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f).setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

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
