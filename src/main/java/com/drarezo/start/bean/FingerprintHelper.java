/*
 * Wraps the fingerprint unlock option. open and close change the fingerprint flags in the shared
 * SettingBean. getCheckResult creates and initialises a FingerprintIdentify inside map, so the
 * device is probed only when the Observable is subscribed, and packs the hardware, enrolment and
 * enable status into a CheckResult. checkIdentify delivers that result on the Android main thread.
 * A caller then passes an IdentifyResult, whose callbacks are all empty so a subclass overrides
 * only what it needs, to CheckResult.startIdentify.
 */
package com.drarezo.start.bean;

import android.content.Context;

import com.branoro.bean.SettingBean;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 指纹辅助类
 */
public class FingerprintHelper {

    /**
     * Passed to FingerprintIdentify.startIdentify as the attempt limit for one identification run.
     */
    public static final int MAX_TIMES = 5;


    /**
     * Also marks the lock as set, because LockBean.startLockCheck only opens the unlock page when
     * isLockPatternSet is true.
     */
    public static void open() {
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockFingerprintEnable(true);
    }


    /**
     * Only the fingerprint flag is cleared; the lock-set flag written by open stays as it is.
     */
    public static void close() {
        SettingBean.getInstance().setLockFingerprintEnable(false);
    }

    public static Observable<CheckResult> getCheckResult(Context context) {
        return Observable.just(context).map(context1 -> {
            FingerprintIdentify identify = new FingerprintIdentify(context1);
            // Configured before init so the status flags read below reflect this setting.
            identify.setSupportAndroidL(true);
            identify.init();

            CheckResult checkResult = new CheckResult();
            checkResult.identify = identify;
            checkResult.isHardwareEnable = identify.isHardwareEnable();
            checkResult.isRegisteredFingerprint = identify.isRegisteredFingerprint();
            checkResult.isFingerprintEnable = identify.isFingerprintEnable();
            return checkResult;
        });
    }

    public static Observable<CheckResult> checkIdentify(Context context) {
        return getCheckResult(context)
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static class CheckResult {
        public FingerprintIdentify identify;
        public boolean isHardwareEnable;
        public boolean isRegisteredFingerprint;
        public boolean isFingerprintEnable;

        /**
         * Needs identify to be non-null, which holds for results built by getCheckResult.
         */
        public void startIdentify(IdentifyResult result) {
            identify.startIdentify(MAX_TIMES, result);
        }
    }


    public static class IdentifyResult implements BaseFingerprint.IdentifyListener {

        @Override
        public void onSucceed() {

        }

        @Override
        public void onNotMatch(int i) {

        }

        @Override
        public void onFailed(boolean b) {

        }

        @Override
        public void onStartFailedByDeviceLocked() {

        }
    }

}
