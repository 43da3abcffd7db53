/*
 * Starts the camera, the gallery picker or the crop screen for a result under the three request
 * codes, and leaves the caller's onActivityResult to tell them apart and chain them. The camera
 * returns no path, so takePicture records where it asked the picture to go before starting. The
 * crop screen gets a fresh cache path for its output from createCropImagePath.
 */
package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarezo.util.FileProvider7;
import com.branoro.commonui.CommonApplication;
import com.branoro.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking a picture for a profile photo: from the camera (4098) or the gallery (4097), then
 * cropped by CropImageActivity (4099, result in its EXTRA_RESULT). The camera's file is kept in
 * the fragment's arguments or the activity's intent under MediaStore.EXTRA_OUTPUT.
 */
public class TakePhotoUtil {
    public static final int REQUEST_GALLERY = 4097;
    public static final int REQUEST_CAMERA = 4098;
    public static final int REQUEST_CROP = 4099;

    /** A new file path in the cache for a picture to crop. */
    public static String createCropImagePath() {
        Context context = CommonApplication.getApp();
        // Falls back to the internal cache when there is no external one. The name uses the
        // current millisecond, so two calls in the same millisecond return the same path.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; neither stream is closed or flushed here,
     * which stays with the caller.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void takePicture(Fragment fragment, @Nullable File cameraFile) {
        File file = cameraFile != null ? cameraFile : new File(createCropImagePath());
        // Fragment arguments are kept when the fragment is recreated, so the path is still there
        // when the result arrives; a fragment without arguments gets a new Bundle first.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putString(MediaStore.EXTRA_OUTPUT, file.getAbsolutePath());
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), file), REQUEST_CAMERA);
    }

    public static void takePicture(Activity activity, @Nullable File cameraFile) {
        File file = cameraFile != null ? cameraFile : new File(createCropImagePath());
        // Stored on the activity's own intent, where onActivityResult can read it back with
        // getStringExtra.
        activity.getIntent().putExtra(MediaStore.EXTRA_OUTPUT, file.getAbsolutePath());
        activity.startActivityForResult(cameraIntent(activity, file), REQUEST_CAMERA);
    }

    private static Intent cameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content Uri from FileProvider7 rather than a file path, with read
        // and write grants so it can write the picture there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void takeGallery(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public static void takeGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    private static Intent galleryIntent() {
        // Picks from the shared external image collection; the result's data Uri names the chosen
        // picture.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static void startCropImage(Fragment fragment, String path) {
        // Each crop writes to a new cache path; the source path is passed on as given.
        fragment.startActivityForResult(CropImageActivity.intent(fragment.requireContext(), path, createCropImagePath()), REQUEST_CROP);
    }

    public static void startCropImage(Activity activity, String path) {
        activity.startActivityForResult(CropImageActivity.intent(activity, path, createCropImagePath()), REQUEST_CROP);
    }
}
