package com.branoro.brcode.result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.brcode.activity.ScanFragment;
import com.google.zxing.Result;

/**
 * What a scan fragment reports: a decoded code (the bitmap is null for camera frames), a failed
 * decode, and the results of the screens the callback opens from the fragment.
 */
public interface AnalyzeCallback {

    void onAnalyzeSuccess(@Nullable Bitmap mBitmap, @NonNull Result result);

    void onAnalyzeFailed(@Nullable Bitmap mBitmap);

    /** True when the callback consumed the result. */
    boolean onActivityResult(@NonNull ScanFragment fragment, int requestCode, int resultCode, @Nullable Intent data);

    default void onViewCreated(@NonNull Fragment fragment, @NonNull View view) {
    }

    default void onDestroy() {
    }
}
