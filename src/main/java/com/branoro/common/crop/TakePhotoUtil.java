/*
 * Starts the system camera, the gallery picker and the crop screen for a result, and the caller's
 * onActivityResult tells them apart by the three request codes. The camera writes its photo
 * straight into USER_TEMP_FILE. copyStream copies one stream into another in fixed-size chunks.
 */
package com.branoro.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera, gallery and crop requests of the avatar screens. Every step works on one file,
 * USER_TEMP_FILE; results come back with the request codes below.
 */
public final class TakePhotoUtil {

    public static final int REQUEST_CODE_GALLERY = 0x1001;
    public static final int REQUEST_CODE_CAMERA = 0x1002;
    public static final int REQUEST_CODE_CROP = 0x1003;

    /**
     * The file sits at the root of external storage under one fixed name, so each new camera photo
     * overwrites the previous one.
     */
    public static final String USER_TEMP_FILE = new File(Environment.getExternalStorageDirectory(), "temp_user_photo.jpg").getAbsolutePath();

    private TakePhotoUtil() {
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream. Writing just the count read keeps a short
        // last chunk from adding stale bytes from the buffer. Neither stream is closed here.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void takePicture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(USER_TEMP_FILE)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public static void takeGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /** Crops USER_TEMP_FILE square, as an avatar. */
    public static void startCropImage(Activity activity) {
        activity.startActivityForResult(RooyeeIntentBuilder.buildCropImage(true), REQUEST_CODE_CROP);
    }
}
