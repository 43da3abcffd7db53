/*
 * Builds a JSON summary of the device's build and screen facts, wrapped in a Single.
 */
package app.common.device.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import io.reactivex.Single;

/** Facts about the device, for the developer screen. */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static Single<JSONObject> getDeviceInfo(Context context) {
        // Nothing is read until the Single is subscribed. A JSONException thrown by put reaches
        // the subscriber as an error.
        return Single.fromCallable(() -> {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("model", Build.MODEL)
                    .put("device", Build.DEVICE)
                    .put("sdk", Build.VERSION.SDK_INT)
                    .put("release", Build.VERSION.RELEASE)
                    .put("abis", String.join(",", Build.SUPPORTED_ABIS))
                    .put("screen", metrics.widthPixels + "x" + metrics.heightPixels)
                    .put("density", metrics.densityDpi);
        });
    }
}
