/*
 * Relays a tab choice to MainActivity. Both a fresh launch and a re-delivered intent read
 * EXTRA_TAB_POSITION and start MainActivity with only that extra. A missing extra becomes 0, so
 * MainActivity always gets an explicit index and switches tabs, to the first tab if need be.
 */
package com.drarezo.main.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drarezo.base.BaseActivity;
import com.branoro.ConnectApplication;

public class MainBridgeActivity extends BaseActivity<ConnectApplication> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extra, this defaults to position 0, the first tab.
        int tabPosition = getIntent().getIntExtra(MainActivity.EXTRA_TAB_POSITION, 0);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB_POSITION, tabPosition);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same forwarding as onCreate, used when this activity instance is reused.
        int tabPosition = intent.getIntExtra(MainActivity.EXTRA_TAB_POSITION, 0);
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        mainIntent.putExtra(MainActivity.EXTRA_TAB_POSITION, tabPosition);
        startActivity(mainIntent);
    }
}
