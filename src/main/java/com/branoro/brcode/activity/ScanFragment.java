package com.branoro.brcode.activity;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.brcode.result.AnalyzeCallback;

/** A fragment that scans codes from the camera, or from a picture it is given, and reports them to its callback. */
public interface ScanFragment {

    void setAnalyzeCallback(@Nullable AnalyzeCallback analyzeCallback);

    /** True scans barcodes (a wide, low box), false QR codes. */
    void setScanMode(boolean barcode);

    void decodeBitmap(@NonNull Context context, @NonNull Bitmap bitmap);

    void decodeFile(@NonNull Context context, @NonNull String filePath);
}
