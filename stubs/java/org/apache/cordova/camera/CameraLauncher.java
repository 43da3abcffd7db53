// Stand-in for org.apache.cordova.camera.CameraLauncher (cordova-plugin-camera, as forked by the app; not
// served): parses the picture options, takes a picture with the system camera or picks one from the gallery,
// and answers the JS callback with the picture's uri and size.
package org.apache.cordova.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class CameraLauncher extends CordovaPlugin {
    public static final int PHOTOLIBRARY = 0;
    public static final int CAMERA = 1;
    public static final int SAVEDPHOTOALBUM = 2;
    private static final int REQUEST_TAKE = 31;
    private static final int REQUEST_PICK = 32;

    public int mQuality = 50;
    public int targetWidth = -1;
    public int targetHeight = -1;
    public int srcType = CAMERA;
    public int destType = 1;
    public int encodingType = 0;
    public CallbackContext callbackContext;

    /** Options in the plugin's argument order: quality, destination, source, width, height, encoding. */
    public void picParams(JSONArray args) throws JSONException {
        // These options are only stored: in this stub the picture is never scaled to targetWidth
        // and targetHeight, compressed at mQuality or re-encoded, all of which
        // cordova-plugin-camera does.
        mQuality = args.optInt(0, mQuality);
        destType = args.optInt(1, destType);
        srcType = args.optInt(2, srcType);
        targetWidth = args.optInt(3, targetWidth);
        targetHeight = args.optInt(4, targetHeight);
        encodingType = args.optInt(5, encodingType);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (!"takePicture".equals(action)) return false;
        picParams(args);
        if (srcType == CAMERA) {
            cordova.startActivityForResult(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE);
        } else {
            getImage(srcType, destType, encodingType);
        }
        return true;
    }

    /**
     * All three arguments are ignored, so every non-camera source opens the same chooser for any
     * image and only a content uri comes back, never base64 data.
     */
    public void getImage(int srcType, int returnType, int encodingType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        cordova.startActivityForResult(this, Intent.createChooser(intent, null), REQUEST_PICK);
    }

    /** The picture's uri, width and height, or null when it cannot be read. */
    public JSONObject getLastUri(Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = cordova.getActivity().getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, opts);
            if (opts.outWidth <= 0) return null;
            return new JSONObject().put("uri", uri.toString()).put("width", opts.outWidth).put("height", opts.outHeight);
        } catch (IOException | JSONException | SecurityException e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackContext == null) return;
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
            callbackContext.error(resultCode == Activity.RESULT_CANCELED ? "No Image Selected" : "Did not complete!");
            return;
        }
        Uri uri = intent.getData();
        JSONObject info = getLastUri(uri);
        if (info == null) callbackContext.success(uri.toString());
        else callbackContext.success(info);
    }
}
