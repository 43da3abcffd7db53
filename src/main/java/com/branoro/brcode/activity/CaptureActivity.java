/*
 * Hosts the scanner in R.id.scan_container and gives it a MideaScanCallback bound to this
 * activity. The fragment is created only when the container is empty, with a copy of the intent
 * extras as its arguments; after recreation the existing fragment is kept and only gets a new
 * callback.
 */
package com.branoro.brcode.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branoro.brcode.R;
import com.drarezo.scan.MideaScanCallback;
import com.drarezo.wx.scan.WxScanFragment;

/**
 * The scanner screen: a WxScanFragment whose codes MideaScanCallback handles. The intent's extras
 * ("from", "show_manual_input", "finish_after_scan") become the fragment's arguments.
 */
public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brcode_activity_capture);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.scan_container);
        // After recreation, the fragment manager has already restored the fragment, and adding
        // another would stack two scanners.
        if (fragment == null) {
            fragment = new WxScanFragment();
            Bundle extras = getIntent().getExtras();
            // A copy is passed, so the fragment does not share the intent's Bundle; with no extras
            // it gets an empty one.
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.scan_container, fragment).commit();
        }
        ((ScanFragment) fragment).setAnalyzeCallback(new MideaScanCallback(this));
    }
}
