// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.10, not served): asks for runtime
// permissions through the Activity's permission API, using a headless fragment to receive the answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public <T> ObservableTransformer<T, Permission> ensureEach(final String... permissions) {
        return upstream -> upstream.flatMap(o -> requestEach(permissions));
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        }).toObservable();
    }

    /** Emits one Permission for all names, their names joined with ", ". */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true, rationale = false;
            for (Permission p : list) {
                if (names.length() > 0) names.append(", ");
                names.append(p.name);
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    /** Emits one Permission per name, asking the user for those not yet granted. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            Activity host = activity != null ? activity : fragment.requireActivity();
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            ResultFragment asker = null;
            for (String name : permissions) {
                // Nothing here checks whether device policy has revoked the permission;
                // RxPermissions reports such a permission as denied without asking, while this
                // stub goes on to ask for it.
                if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(host, name) == PackageManager.PERMISSION_GRANTED) {
                    results.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                if (asker == null) asker = resultFragment(host);
                if (asker == null) {
                    results.add(Observable.just(new Permission(name, false,
                            ActivityCompat.shouldShowRequestPermissionRationale(host, name))));
                    continue;
                }
                AsyncSubject<Permission> subject = AsyncSubject.create();
                // A name still waiting for an answer gets a fresh subject that replaces the
                // pending one, so the earlier subscriber never completes; RxPermissions instead
                // reuses the pending subject and does not ask for that name again.
                asker.subjects.put(name, subject);
                results.add(subject);
                ask.add(name);
            }
            if (!ask.isEmpty()) asker.requestPermissions(ask.toArray(new String[0]), 42);
            return Observable.concat(results);
        });
    }

    private ResultFragment resultFragment(Activity host) {
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager()
                : host instanceof FragmentActivity ? ((FragmentActivity) host).getSupportFragmentManager() : null;
        if (fm == null) return null;
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /** Headless fragment that receives the permission answers. */
    public static class ResultFragment extends Fragment {
        final Map<String, AsyncSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                AsyncSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
