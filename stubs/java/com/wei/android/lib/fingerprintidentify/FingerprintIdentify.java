// Stand-in for com.wei.android.lib.fingerprintidentify.FingerprintIdentify (FingerprintIdentify, not served):
// identifies through the platform fingerprint API (FingerprintManagerCompat), allowing maxTimes mismatches.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    private static final int FINGERPRINT_ERROR_CANCELED = 5;
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private final Context context;
    private FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    /** The platform API covers every supported version; the flag is accepted. */
    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    public void init() {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return isHardwareEnable() && manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            private int failed;

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                failed++;
                if (failed >= maxAvailableTimes) {
                    cancelIdentify();
                    listener.onFailed(false);
                } else {
                    listener.onNotMatch(maxAvailableTimes - failed);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (errMsgId == FINGERPRINT_ERROR_CANCELED) return;
                if (errMsgId == FINGERPRINT_ERROR_LOCKOUT && failed == 0) listener.onStartFailedByDeviceLocked();
                else listener.onFailed(errMsgId == FINGERPRINT_ERROR_LOCKOUT);
            }
        }, null);
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) cancellationSignal.cancel();
    }
}
