package com.branoro.luckymoney.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.branoro.luckymoney.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Red-packet screen showing a list: sets its content view and then initListView, which looks up
 * the list and its load-more layout.
 */
public class BaseRpListActivity extends BaseRpActivity {
    public ListView listView;
    public SmartRefreshLayout refreshLayout;

    @LayoutRes
    public int getContentView() {
        return R.layout.lm_activity_rp_list;
    }

    public void initListView() {
        listView = findViewById(R.id.list_view);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initListView();
    }
}
