/*
 * onCreate points a capture intent at a fixed file in the cache folder through the FileProvider.
 * onActivityResult decodes that file, scales it and writes a new timestamped JPEG beside it. Only
 * a successful write sets the result; in onActivityResult every other path finishes with no result
 * set.
 */
package com.drarezo.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.drarezo.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the device camera and returns it (RESULT_OK, "uri": a file uri string) as a
 * JPEG of the asked "quality" (0-100), scaled down to fit "width" x "height" when they are above 0.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is worked out again on every create, so a recreated activity reads the same file
        // the camera wrote.
        photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera_photo.jpg");
        // After recreation the camera is already running, so it is not launched a second time.
        if (savedInstanceState != null) {
            return;
        }
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no camera app, the activity ends at once with no result.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
            int width = getIntent().getIntExtra("width", 0);
            int height = getIntent().getIntExtra("height", 0);
            if (bitmap != null) {
                if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                    // The smaller ratio keeps the aspect: fitting 4000x3000 into 1000x1000 gives
                    // 0.25 and 1000x750.
                    float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
                    // Math.max keeps each side at least one pixel.
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                File result = new File(photo.getParentFile(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(result)) {
                    // Quality defaults to 90 when the caller passes none.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, getIntent().getIntExtra("quality", 90), out);
                    // This is set only after compress returns without throwing.
                    setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(result).toString()));
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
        finish();
    }
}
