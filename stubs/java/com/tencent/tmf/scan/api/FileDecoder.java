// Stand-in for com.tencent.tmf.scan.api.FileDecoder (Tencent TMF scan SDK, not served): decodes a QR code from a
// bitmap with ZXing on a background thread; the callback gets the text, or null when none is found.
package com.tencent.tmf.scan.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class FileDecoder {
    private static final FileDecoder INSTANCE = new FileDecoder();

    public static FileDecoder get() {
        return INSTANCE;
    }

    public void decode(Context context, long id, Bitmap bitmap, ValueCallback<String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String text = decodeNow(bitmap);
            main.post(() -> callback.onResult(text));
        }, "FileDecoder-" + id).start();
    }

    static String decodeNow(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
