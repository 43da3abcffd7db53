/*
 * Opens a screen for one session, keeping the uid and sid extras it was started with, and wires
 * two buttons. Search opens RoamingIndexActivity with all of this activity's extras plus
 * extra_type 254; clear shows PcClearFragment for the same uid and sid. Both click streams use
 * throttleFirst, so once a tap has gone through, further taps within one second are ignored.
 */
package com.drarezo.session.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.drarezo.session.fragment.PcClearFragment;
import com.drarezo.session.roaming.RoamingIndexActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class MyPcActivity extends McBaseActivity {


    /**
     * Either field is null if the starting intent lacks that extra; both are read once in
     * onCreate.
     */
    public String mSid;
    public String mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pc);
        ButterKnife.bind(this);
        mUid = getIntent().getStringExtra("uid");
        mSid = getIntent().getStringExtra("sid");

        RxView.clicks(findViewById(com.exmidea.R.id.search))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), RoamingIndexActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("extra_type", 254);
                    startActivity(intent);
                });

        RxView.clicks(findViewById(R.id.clear))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> PcClearFragment.newInstance(mUid, mSid).show(getActivity()));
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_file_tran_detail;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }
}
