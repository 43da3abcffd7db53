/*
 * Shows how much mobile and Wifi traffic the app has used, read once when the screen is created
 * and printed as size-formatted lines.
 */
package com.drarezo.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.eventbus.net.traffic.TrafficStatsUtils;
import com.drarezo.util.FileUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

public class AppBytesActivity extends McBaseActivity {
    @BindView(com.exmidea.R.id.content)
    public TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_bytes);
        // Binding must follow setContentView, since the bound TextView is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Element 0 is printed under the mobile label and element 1 under the Wifi label, so the
        // array needs at least two entries.
        long[] bytes = TrafficStatsUtils.getTrafficBytes(this);
        setToolbarTitle("流量统计");
        String sb = new String(
                "美信累计消耗流量:" + "\n"
                        + "移动流量:" + FileUtils.byte2FitMemorySize(bytes[0]) + "\n"
                        + "Wifi流量:" + FileUtils.byte2FitMemorySize(bytes[1]) + "\n"
        );
        content.setText(sb);

    }
}
