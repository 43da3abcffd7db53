/*
 * A fragment with no view, added to an activity under a fixed tag, that acts as a login listener.
 * When a login succeeds while its host is not the main screen, it starts the main screen in a new
 * task, marked as coming from login, and finishes the host. Failure and logout are ignored.
 */
package com.drarezo.start.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.model.LoginInfo;
import com.branoro.type.MainFromType;

/**
 * Headless fragment that finishes a login on its host: a login that succeeds outside the main
 * screen opens it and closes the host.
 */
public class DeviceBindFragment extends Fragment implements MucAuthListener {
    private static final String TAG = "DeviceBindFragment";

    public static DeviceBindFragment attach(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps one instance for repeated calls and after recreation.
        DeviceBindFragment fragment = (DeviceBindFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new DeviceBindFragment();
            // commitAllowingStateLoss lets attach run even after the activity's state is saved, at
            // the cost that the add may be lost.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        FragmentActivity activity = getActivity();
        // With no host the fragment is detached; a host that is already the main screen needs no
        // switch.
        if (activity == null || activity instanceof MainActivity) {
            return;
        }
        Intent intent = MainActivity.intent(activity).from(MainFromType.LOGIN).get();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onLoginFail(Throwable throwable) {
    }

    @Override
    public void onLogout() {
    }
}
