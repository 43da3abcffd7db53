/*
 * Hands video recording to the system camera app and turns its result into this screen's own
 * result. onCreate points the camera at a fixed cache file and starts it once. onActivityResult
 * renames that file to a unique name, saves its first frame as a JPEG next to it, reads the
 * duration and then always finishes.
 */
package com.branoro.videorecord.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Records a video of at most "record_time_limit" seconds with the device camera and returns it with
 * result code 101: "data_video" (path), "data_picture" (its first frame, JPEG path) and
 * "data_duration" (seconds). Any failure or cancel returns RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_RECORD = 1;
    private File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file name is used on every run; it is set before the saved-state check so
        // onActivityResult can still find it after the activity is recreated.
        video = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "record_video.mp4");
        // After recreation the recording request is already pending, so it is not started a second
        // time.
        if (savedInstanceState != null) {
            return;
        }
        // The authority is the package name plus ".fileProvider", which has to match a provider
        // declared for this app.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", video);
        // The time limit arrives as a long, default 10, and is cast to int for
        // EXTRA_DURATION_LIMIT; the write grant lets the camera app write to the content Uri.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) getIntent().getLongExtra("record_time_limit", 10))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no camera app to handle the intent the screen closes with no result set, which the
        // caller receives as RESULT_CANCELED.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty file counts as no recording, as does any other request or result code; each of
        // these ends in finish without a result.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && video.length() > 0) {
            // New names keep the next recording, which reuses record_video.mp4, from overwriting
            // this one.
            String name = "VID_" + System.currentTimeMillis();
            File result = new File(video.getParentFile(), name + ".mp4");
            File picture = new File(video.getParentFile(), name + ".jpg");
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try (OutputStream out = new FileOutputStream(picture)) {
                retriever.setDataSource(video.getAbsolutePath());
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Bitmap frame = retriever.getFrameAtTime();
                // With no frame or a failed rename no result is set, and the caller gets
                // RESULT_CANCELED.
                if (frame != null && video.renameTo(result)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // METADATA_KEY_DURATION is in milliseconds and is cut to whole seconds, so
                    // 12500 becomes 12; a missing value gives 0.
                    setResult(101, new Intent()
                            .putExtra("data_video", result.getAbsolutePath())
                            .putExtra("data_picture", picture.getAbsolutePath())
                            .putExtra("data_duration", millis == null ? 0 : (int) (Long.parseLong(millis) / 1000)));
                }
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            } finally {
                // Errors from release are swallowed so that finish below still runs.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        finish();
    }
}
