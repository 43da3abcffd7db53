/*
 * Wraps the single camera of the scanning screen behind one static instance. The screen calls
 * openDriver with its surface, then startPreview, then requests frames and focus one at a time,
 * each answered as a Handler message, and finally stopPreview and closeDriver. The previewing flag
 * makes repeated start and stop calls do nothing.
 */
package app.card;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import dalravex.cardrec.CaptureActivity;

import java.io.IOException;

/** The one camera of the card scanning screen: opens it on a surface and hands frames on. */
public class CameraManager {
    /**
     * Only the first init creates this instance, so later init calls with another context keep the
     * first one.
     */
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * The same camera is reused across calls, and only the preview surface changes.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // The camera is opened with Camera.open(), and a null result from it is reported as an
            // IOException.
            if (camera == null) {
                throw new IOException();
            }
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * Also clears previewing, so a later openDriver followed by startPreview starts the preview
     * again.
     */
    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback, so no frame is delivered after the preview has
            // stopped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what, with the frame's bytes, width and height. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback delivers just the next frame. Each further frame needs another
            // call.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // These message arguments (width in arg1, height in arg2, bytes in obj) are
                    // the ones DecodeThread.decode reads.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The focus result, with success as the message object, reaches the handler
                    // 1500 ms after focusing ends.
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
                }
            });
        }
    }

    public void takePicture(CaptureActivity activity) {
        if (camera != null) {
            // Only the shutter callback is set. With no raw or JPEG callback, this call returns no
            // picture data.
            camera.takePicture(activity.getShutterCallback(), null, null);
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Reads the full parameter set, changes only the flash mode and writes the whole set back.
     * Torch mode keeps the light on until it is turned off.
     */
    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Returns the default display's size in pixels.
     */
    public Point getScreenResolution() {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }
}
