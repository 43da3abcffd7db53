/*
 * Opens a screen that runs a network diagnosis against the host from BuildConfigHelper.imMsgHost()
 * and appends each reported step to a text view as it arrives.
 */
package com.drarezo.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.util.BuildConfigHelper;
import com.branoro.activity.McBaseActivity;

import app.eventbus.netdiagnosis.NetworkDiagnoser;
import app.eventbus.netdiagnosis.NetDiagnoListener;

public class NetworkDetectionActivity extends McBaseActivity {

    @BindView(com.exmidea.R.id.content)
    public TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.mmp2.R.layout.app_activity_bytes);
        ButterKnife.bind(this);
        setToolbarTitle("网络诊断");

        // Each update is appended rather than set, so the view accumulates the whole log;
        // requestFocus is called after every step.
        final NetworkDiagnoser netDiagno = new NetworkDiagnoser(this, BuildConfigHelper.imMsgHost(), new NetDiagnoListener() {
            @Override
            public void onNetDiagnoUpdated(String step) {
                content.append(step);
                content.requestFocus();
            }

            @Override
            public void onNetDiagnoFinished(String formattedString) {

            }
        });

        // Detailed mode is set before diagnose is called, so the flag is already in place when the
        // run starts.
        netDiagno.setDetailed(true);
        netDiagno.diagnose(new String[0]);
    }

}
