package com.drarezo.widget.pullrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh header of the list screens (shows the same spinner as {@link McPullRefreshHeader}). */
public class LottiePullRefreshHeader extends McPullRefreshHeader {

    public LottiePullRefreshHeader(Context context) {
        super(context);
    }

    public LottiePullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
