/*
 * Converts between dp, sp and px using the display density, and measures views that have not yet
 * been laid out. Each getMeasured call runs a fresh measure pass on the view.
 */
package com.drarezo.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** dp/sp/px conversions and measuring of views not yet laid out. */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds half up for positive values. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28. Negative values round toward zero.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity also includes the user's font scale.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getMeasuredWidth(View view) {
        return measureView(view)[0];
    }

    public static int getMeasuredHeight(View view) {
        return measureView(view)[1];
    }

    private static int[] measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view with no layout params is measured as if it were full-width with wrapped
            // height.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means size 0 with no limit. A fixed lp.width is therefore measured
        // exactly, while match_parent and wrap_content let the view choose its width.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        // Only a positive fixed height is exact. A height of 0, match_parent or wrap_content is
        // measured without a limit.
        int heightSpec = lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
