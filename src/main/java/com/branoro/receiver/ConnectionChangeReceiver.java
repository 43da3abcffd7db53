/*
 * Listens for connectivity broadcasts, reads the active network, decides whether the connection
 * really changed, and reports the result to an optional listener and as a ConnectionChangeEvent on
 * the default EventBus. The last reported network, the last Wi-Fi info and the last connected flag
 * are static, so every receiver instance compares against the same remembered state. onReceive
 * feeds checkConnInfo, which asks isNetworkChange before reporting a connected network;
 * isNetworkChange also updates the remembered state. The nested Observer is a lazily created
 * singleton that subscribes to these events and, once an activity has been set, pauses downloads
 * and shows one confirmation dialog at a time.
 */
package com.branoro.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.mmp2.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static String TAG = "ConnectionChangeReceiver";
    /**
     * May be null; every call site checks it first, so a receiver built with the no-argument
     * constructor reports only through EventBus.
     */
    public final OnNetworkChangeListener mOnNetworkChangeListener;
    /**
     * Starts true, so the first broadcast that finds a non-connected network is reported. It is
     * static and shared by all instances.
     */
    public static boolean lastConnected = true;
    /**
     * Network last reported as connected. It is cleared on disconnect, so the next connected
     * network always counts as a change.
     */
    public static NetworkInfo lastActiveNetworkInfo;
    public static WifiInfo lastWifiInfo;

    public ConnectionChangeReceiver() {
        this(null);
    }

    public ConnectionChangeReceiver(@Nullable OnNetworkChangeListener onNetworkChangeListener) {
        this.mOnNetworkChangeListener = onNetworkChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = null;
            // A failure leaves activeNetworkInfo null, which checkConnInfo treats as having no
            // network and reports as type -1.
            try {
                activeNetworkInfo = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                MLog.i(TAG, "getActiveNetworkInfo failed.");
            }

            this.checkConnInfo(context, activeNetworkInfo);
        }
    }

    /**
     * Reports -1 when there is no active network, and otherwise the ConnectivityManager type of
     * that network. A connected network is reported only if isNetworkChange says it differs from
     * the last one.
     */
    public void checkConnInfo(Context context, NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null) {
            // Clearing both caches makes the next connected network compare against nothing, so it
            // is reported.
            lastActiveNetworkInfo = null;
            lastWifiInfo = null;
            if (this.mOnNetworkChangeListener != null) {
                this.mOnNetworkChangeListener.onNetworkChange(-1);
            }
            EventBus.getDefault().post(new ConnectionChangeEvent(-1));
        } else {
            if (activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                if (isNetworkChange(context, activeNetworkInfo)) {
                    if (this.mOnNetworkChangeListener != null) {
                        this.mOnNetworkChangeListener.onNetworkChange(activeNetworkInfo.getType());
                    }
                    EventBus.getDefault().post(new ConnectionChangeEvent(activeNetworkInfo.getType()));
                }

                // Set even when no change was reported, so a later drop in connection is reported
                // once again.
                lastConnected = true;
            } else {
                // Only report the first transition away from a connected state
                if (lastConnected) {
                    // Forget the previous network so that reconnecting to the same one is still
                    // reported.
                    lastActiveNetworkInfo = null;
                    lastWifiInfo = null;

                    if (this.mOnNetworkChangeListener != null) {
                        this.mOnNetworkChangeListener.onNetworkChange(activeNetworkInfo.getType());
                    }
                    EventBus.getDefault().post(new ConnectionChangeEvent(activeNetworkInfo.getType()));
                }

                // Further non-connected broadcasts stay silent until a CONNECTED state resets the
                // flag.
                lastConnected = false;
            }
        }

    }

    /**
     * Returns true and stores the new network as the baseline, or returns false and leaves the
     * caches as they were. For example, a Wi-Fi network with the same BSSID, SSID and network id
     * as the stored one returns false, and nothing is reported.
     */
    public boolean isNetworkChange(Context context, NetworkInfo activeNetworkInfo) {
        // Wi-Fi is compared by BSSID, SSID and network
        // id; other types by extra info, subtype and type.
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            // All three fields must match, and lastWifiInfo with its BSSID and SSID must be
            // non-null. After a disconnect, lastWifiInfo is null, so any Wi-Fi network counts as
            // new.
            if (wifiInfo != null && lastWifiInfo != null && lastWifiInfo.getBSSID() != null && lastWifiInfo.getSSID() != null && lastWifiInfo.getBSSID().equals(wifiInfo.getBSSID()) && lastWifiInfo.getSSID().equals(wifiInfo.getSSID()) && lastWifiInfo.getNetworkId() == wifiInfo.getNetworkId()) {
                MLog.w(TAG, "Same Wifi, do not NetworkChanged", new Object[0]);
                return false;
            }

            lastWifiInfo = wifiInfo;
        } else {
            // Case where both extra-info values are present and equal, with the same subtype and
            // type.
            if (lastActiveNetworkInfo != null && lastActiveNetworkInfo.getExtraInfo() != null && activeNetworkInfo.getExtraInfo() != null && lastActiveNetworkInfo.getExtraInfo().equals(activeNetworkInfo.getExtraInfo()) && lastActiveNetworkInfo.getSubtype() == activeNetworkInfo.getSubtype() && lastActiveNetworkInfo.getType() == activeNetworkInfo.getType()) {
                return false;
            }

            // Case where neither network has extra info and the subtype and type match.
            if (lastActiveNetworkInfo != null && lastActiveNetworkInfo.getExtraInfo() == null && activeNetworkInfo.getExtraInfo() == null && lastActiveNetworkInfo.getSubtype() == activeNetworkInfo.getSubtype() && lastActiveNetworkInfo.getType() == activeNetworkInfo.getType()) {
                MLog.w(TAG, "Same Network, do not NetworkChanged", new Object[0]);
                return false;
            }

            // Leaving Wi-Fi drops the Wi-Fi baseline, so returning to the same access point is
            // reported as a change.
            lastWifiInfo = null;
        }

        lastActiveNetworkInfo = activeNetworkInfo;
        return true;
    }

    public interface OnNetworkChangeListener {
        void onNetworkChange(int type);
    }

    public static class Observer {
        public boolean tipShown;
        public FragmentActivity activity;
        /**
         * The single shared Observer. getInstance fills it and release clears it.
         */
        public static ConnectionChangeReceiver.Observer instance;

        public Observer() {
            // Creating an Observer subscribes it at once, so getInstance alone is enough to start
            // receiving events.
            EventBus.getDefault().register(this);
        }

        public static Observer getInstance() {
            if (instance == null) {
                instance = new Observer();
            }

            return instance;
        }

        public void setActivity(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * After release, the next getInstance call creates and registers a fresh Observer.
         */
        public void release() {
            this.activity = null;
            EventBus.getDefault().unregister(this);
            if (instance == this) {
                instance = null;
            }
        }

        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        @McAspect
        public void onEvent(ConnectionChangeEvent event) {
            if (this.activity != null) {
                synchronized(this) {
                    // The pause happens even when no dialog is shown, because a tip is already on
                    // screen or there are no tasks.
                    MamSdk.pauseDownloadTask();
                    if (MamSdk.hasDownloadTask() && !this.tipShown) {
                        this.tipShown = true;

                        MamSdk.pauseDownloadTask();
                        Observer.DownloadPauseTipDialog dialog = new Observer.DownloadPauseTipDialog();
                        dialog.show(this.activity.getSupportFragmentManager());
                        dialog.setCancelable(false);
                        // Resetting the flag on dismiss lets the next network change show the tip
                        // again.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(@NonNull DialogInterface dialog) {
                                Observer.this.tipShown = false;
                            }
                        });
                    }
                }
            }

        }

        /**
         * Negative button clears the download tasks and positive button resumes them. Both the
         * fragment and the dialog are made non-cancelable, so the user must pick one.
         */
        public static class DownloadPauseTipDialog extends McDialogFragment {

            @Override
            @NonNull
            public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
                return new AlertDialog.Builder(this.requireContext()).setMessage(this.requireContext().getString(R.string.net_change_tips)).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    MamSdk.clearDownloadTask();
                }).setPositiveButton(R.string.ok, (dialog, which) -> {
                    MamSdk.resumeDownloadTask();
                }).setCancelable(false).create();
            }
        }
    }
}
