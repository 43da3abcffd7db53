/*
 * Decodes a code from a bitmap with ZXing, trying every format and searching harder. The first
 * method returns the Result or null, and the second passes that outcome to an AnalyzeCallback.
 */
package com.branoro.brcode.activity;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.branoro.brcode.result.AnalyzeCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Finds a code in a picture. */
public class CodeUtils {

    /** The code in the bitmap, or null when it holds none. */
    @Nullable
    public static Result decodeBitmap(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One int per pixel, so a 1000×1000 bitmap needs a million entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER searches longer for accuracy rather than speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // The ARGB pixels become luminance, HybridBinarizer turns that into black and white,
            // and MultiFormatReader tries each format it knows.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** Decodes the bitmap (null counts as no code) and reports to the callback. */
    public static void decodeBitmap(Context context, @Nullable Bitmap bitmap, AnalyzeCallback callback) {
        // A null bitmap skips decoding, so the failure callback receives null.
        Result result = bitmap == null ? null : decodeBitmap(context, bitmap);
        if (result != null) {
            callback.onAnalyzeSuccess(bitmap, result);
        } else {
            callback.onAnalyzeFailed(bitmap);
        }
    }
}
