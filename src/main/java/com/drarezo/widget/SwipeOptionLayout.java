/*
 * Lays out its children as a left-to-right chain with ConstraintSet and can animate one child to
 * fill the whole width, pushing its neighbours off either side, then animate back. onFinishInflate
 * builds the chain and keeps it in originalSet. fillParent first saves the current constraints
 * there, and restore reapplies them with a transition. Children without an id get a generated one,
 * because ConstraintSet addresses views by id.
 */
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

import androidx.transition.TransitionManager;
import androidx.constraintlayout.widget.ConstraintSet;

public class SwipeOptionLayout extends ConstraintLayout {
    public ConstraintSet originalSet;

    public SwipeOptionLayout(Context context) {
        this(context, null);
    }

    public SwipeOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overwrites originalSet with the current constraints; originalSet exists only after
     * onFinishInflate.
     */
    public void save() {
        originalSet.clone(this);
    }

    /**
     * 用某个item填满Parent
     */
    public void fillParent(@NonNull View view, @Nullable Transition transition) {
        save();
        TransitionManager.beginDelayedTransition(this, transition);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        // 约束边: 1 = left, 2 = right
        int index = this.indexOfChild(view);
        if (index > 0) {
            // Target id 0 is ConstraintSet.PARENT_ID, so the previous child's right edge goes to
            // the layout's left. Example: for children A, B and C, fillParent(B) moves A left of
            // the layout, stretches B across it and puts C past its right edge.
            constraintSet.connect(getChildAt(index - 1).getId(), 2, 0, 1);
            constraintSet.connect(view.getId(), 1, 0, 1);
        }
        if (index < getChildCount() - 1) {
            constraintSet.connect(getChildAt(index + 1).getId(), 1, 0, 2);
        }
        constraintSet.connect(view.getId(), 2, 0, 2);
        // Fixes the width to the current layout width so the child spans it exactly.
        constraintSet.constrainWidth(view.getId(), getWidth());
        constraintSet.applyTo(this);

    }

    public void restore() {
        // Animates with the default transition back to the last saved constraints.
        TransitionManager.beginDelayedTransition(this);
        originalSet.applyTo(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        originalSet = new ConstraintSet();
        originalSet.clone(this);

        // 约束边: 1 = left, 2 = right, 3 = top, 4 = bottom
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (i == 0) {
                originalSet.connect(view.getId(), 1, 0, 1);
            } else {
                originalSet.connect(view.getId(), 1, getChildAt(i - 1).getId(), 2);
            }
            originalSet.connect(view.getId(), 3, 0, 3);
            originalSet.connect(view.getId(), 4, 0, 4);
            originalSet.setHorizontalBias(view.getId(), 0.5f);
        }

        originalSet.applyTo(this);
    }

    @Override
    public void onViewAdded(View child) {
        // Ids are assigned before super so ConstraintLayout and the ConstraintSet calls can
        // address every child.
        if (child.getId() == View.NO_ID) {
            child.setId(ViewCompat.generateViewId());
        }
        super.onViewAdded(child);
    }

    public void flash(View view) {
        // Pulses the view's alpha from 1 to 0.5 and back over 500 ms, decelerating.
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
