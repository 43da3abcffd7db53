package com.drarezo.widget.sticky.layoutmanager;

import android.view.View;

/** An adapter whose header items stay at the top while their section scrolls. */
public interface StickyHeaders {

    boolean isStickyHeader(int position);

    /** Told when a header view starts or stops being the stuck one. */
    interface ViewSetup {
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}
