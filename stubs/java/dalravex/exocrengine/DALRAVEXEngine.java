/* Stand-in for the ID card OCR engine (native library, not served). The engine only reads cards
 * once its licence is authorised (app.auth.SdkAuthorizer); the licence is always refused here, so
 * a still image gives no result (length[0] = 0, no card image). */
package dalravex.exocrengine;

import android.graphics.Bitmap;

import app.auth.SdkAuthorizer;

public class DALRAVEXEngine {
    public static int extractImageMode;

    public static void nativeSetExtractImageMode(int mode) {
        extractImageMode = mode;
    }

    public static Bitmap nativeRecoIDCardStillImageV2(Bitmap image, int tryHard, int wantImage,
            byte[] result, int maxSize, int[] rects, int[] length) {
        // Not authorised: nothing is read from the image.
        length[0] = SdkAuthorizer.isInitialized() ? length[0] : 0;
        return null;
    }
}
