package com.branoro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branoro.mmp2.R;

/**
 * The mark shown after the name of a department group.
 */
public class DepartGroupMarkHelper {

    public static Drawable getGroupMarkDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.p_depart_group_mark);
    }

    public static void setDepartMark(TextView textView) {
        setDepartMark(textView, true);
    }

    /** Shows the mark at the end of the text, or removes it. */
    public static void setDepartMark(TextView textView, boolean departGroup) {
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        Drawable mark = departGroup ? getGroupMarkDrawable(textView.getContext()) : null;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], mark, drawables[3]);
        if (departGroup) {
            textView.setCompoundDrawablePadding(10);
        }
    }
}
