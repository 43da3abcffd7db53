/*
 * Lets the user turn a picture by quarter turns and save its middle square as a JPEG. A caller
 * starts it with the intent built by intent(), giving a source path and an output path. onCreate
 * decodes the source into the CropImageView and wires the two rotate buttons to it. The OK menu
 * item takes the view's cropped square, writes it to the output path and finishes. On any failure
 * the error is logged and shown as a toast, and the activity still finishes with no result set, so
 * the caller gets RESULT_CANCELED.
 */
package com.branoro.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import app.ui.binding.CropImageBinding;

/**
 * Crops a picture to a square: the picture named by EXTRA_PATH can be turned, and "OK" writes
 * the square as a JPEG to EXTRA_OUTPUT and returns that path in EXTRA_RESULT.
 */
public class CropImageActivity extends McBaseActivity {
    public static final String EXTRA_PATH = "image-path";
    public static final String EXTRA_OUTPUT = "image-output";
    /**
     * Key of the output path in the returned intent; the key text is used as it stands.
     */
    public static final String EXTRA_RESULT = "image-organizationUser";

    public CropImageBinding binding;

    /**
     * Both paths are plain file paths: the first is read with BitmapFactory.decodeFile and the
     * second is opened with FileOutputStream.
     */
    public static Intent intent(Context context, String path, String output) {
        return new Intent(context, CropImageActivity.class)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_OUTPUT, output);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CropImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A null bitmap means the file could not be decoded, so the screen closes at once without
        // a result.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            finish();
            return;
        }
        binding.cropImageView.setBitmap(bitmap);
        binding.rotateLeftBtn.setOnClickListener(v -> binding.cropImageView.rotate(-90));
        binding.rotateRightBtn.setOnClickListener(v -> binding.cropImageView.rotate(90));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // android.R.id.button1 serves as the id of the single OK action, and onOptionsItemSelected
        // matches that id.
        menu.add(Menu.NONE, android.R.id.button1, Menu.NONE, android.R.string.ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.button1) {
            return super.onOptionsItemSelected(item);
        }
        String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output)) {
            // 90 is the JPEG quality on the 0 to 100 scale; any exception from opening, cropping
            // or writing lands in the catch.
            binding.cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, output));
        } catch (Exception e) {
            MLog.e(e);
            ToastUtils.showShort(this, e.getMessage());
        }
        // Runs after both success and failure, so the screen never stays open after OK.
        finish();
        return true;
    }
}
