// Stand-in for com.wei.android.lib.fingerprintidentify.base.BaseFingerprint (FingerprintIdentify, not served):
// only its listener type is used by the app.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {
    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
