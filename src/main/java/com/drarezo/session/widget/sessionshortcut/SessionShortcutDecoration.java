/*
 * Draws a one-pixel horizontal divider under each RecyclerView item, transparent until setColor
 * supplies a colour. getItemOffsets reserves that pixel below every item, and onDraw paints the
 * current drawable into the same strip for each attached child.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SessionShortcutDecoration extends RecyclerView.ItemDecoration {

    /**
     * setColor replaces the whole drawable, and onDraw reads it again on every pass.
     */
    public Drawable mDivider;

    public SessionShortcutDecoration(Context context){
        mDivider = new ColorDrawable(Color.TRANSPARENT);
    }
    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The 1px bottom offset matches the bottom minus top height used in onDraw, so the divider
        // fills exactly the reserved gap.
        outRect.set(0, 0, 0, 1);
    }


    @Override public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the margin and the rounded translation keeps the line under items while they
            // animate; for example, bottom 120, bottomMargin 8 and translationY 2.4 give top 130
            // and bottom 131.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + 1;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    public void setColor(@ColorInt int color) {
        this.mDivider = new ColorDrawable(color);
    }
}
