// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshMideaScrollView (the app's addition to
// Android-PullToRefresh, not served): a pull-to-refresh com.branoro.widget.MideaScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branoro.widget.MideaScrollView;

public class PullToRefreshMideaScrollView extends PullToRefreshBase<MideaScrollView> {

    public PullToRefreshMideaScrollView(Context context) {
        super(context);
    }

    public PullToRefreshMideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MideaScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MideaScrollView scrollView = new MideaScrollView(context, attrs);
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        MideaScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
