package com.drarezo.search;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branoro.activity.McBaseActivity;
import com.drarezo.search.fragment.RecordLoaderFragment;

/**
 * The messages of one chat (extra "sid", titled with extra "name") that contain the searched
 * keyword (extra "keyword"), newest first.
 */
public class SearchLoaderActivity extends McBaseActivity {

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setId(com.branoro.mmp2.R.id.frame_container);
        setContentView(root);

        setToolbarTitle(getIntent().getStringExtra("name"));

        RecordLoaderFragment fragment = RecordLoaderFragment.newInstance();
        fragment.setKeyword(getIntent().getStringExtra("keyword"));
        getIntent().putExtra(RecordLoaderFragment.ARG_PATH, "/message");
        getIntent().putExtra(RecordLoaderFragment.ARG_SELECTION, "sid = ? AND Message.msgDeliveryState <> 3 AND type = 1 AND body LIKE ?");
        getIntent().putExtra(RecordLoaderFragment.ARG_SELECTION_ARGS, new String[]{getIntent().getStringExtra("sid"), "%" + getIntent().getStringExtra("keyword") + "%"});
        getIntent().putExtra(RecordLoaderFragment.ARG_SORT_ORDER, "timestamp desc");
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(com.branoro.mmp2.R.id.frame_container, fragment).commit();
    }
}
