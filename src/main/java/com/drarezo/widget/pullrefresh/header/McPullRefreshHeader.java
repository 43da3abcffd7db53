/*
 * Serves as both the header and the footer of a SmartRefreshLayout as one centred ProgressBar. It
 * is 24 dp square with 12 dp of padding above and below. The spinner shows in any state other than
 * None or a finishing state, unless setNoMoreData(true) was called. In that case it stays hidden
 * until setNoMoreData(false) and the next state change.
 */
package com.drarezo.widget.pullrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Header and footer of a SmartRefreshLayout: a spinner shown while pulled, refreshing or loading. */
public class McPullRefreshHeader extends SimpleComponent implements RefreshHeader, RefreshFooter {

    private final ProgressBar progressBar;
    private boolean noMoreData;

    public McPullRefreshHeader(Context context) {
        this(context, null);
    }

    public McPullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        // Twice the padding, so 24 dp; at density 3 the padding is 36 and the size 72 px.
        int size = padding * 2;
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, params);
        // INVISIBLE rather than GONE, so the spinner keeps its space and the component's height
        // does not change when it appears.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // For example, pulling or refreshing shows the spinner, while None, any finishing state or
        // noMoreData hides it.
        boolean busy = !noMoreData && newState != RefreshState.None && !newState.isFinishing;
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
