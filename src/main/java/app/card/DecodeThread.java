/*
 * Runs a looper thread that decodes the camera frames it is sent. A frame from
 * CameraManager.requestPreviewFrame becomes a JPEG, then a Bitmap, which CardScanner reads as the
 * current card type. The result goes to the activity's handler as a decode_succeeded or
 * decode_failed message.
 */
package app.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dalravex.cardrec.CaptureActivity;
import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecCardManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

/** Reads the preview frames of the scanning screen off the main thread and reports each result. */
public class DecodeThread extends Thread {
    private final CaptureActivity activity;
    /**
     * Released once run has created handler, so callers of getHandler never get it before it
     * exists.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Blocks until the thread has started and built its handler.
     */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // If interrupted, the method keeps the interrupt flag set and returns handler as it
            // stands, which may still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The Handler created below attaches to this thread's looper, so prepare must come first.
        Looper.prepare();
        // The string getStatusMessage returns is used as the package whose R class gives the
        // message ids. ResourceUtil yields 0 for any id it cannot find.
        final String packageName = RecCardManager.getInstance().getStatusMessage();
        final int decodeMsg = ResourceUtil.getResourceId(packageName, "id", "decode");
        final int quitMsg = ResourceUtil.getResourceId(packageName, "id", "quit");
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == decodeMsg) {
                    decode((byte[]) message.obj, message.arg1, message.arg2, packageName);
                } else if (message.what == quitMsg) {
                    // Ends Looper.loop, which lets run return and the thread finish.
                    Looper.myLooper().quit();
                }
            }
        };
        // Counted down only after handler is assigned, which makes the field visible to the
        // waiting callers.
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height, String packageName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame's NV21 bytes are compressed to a JPEG at quality 100 and then decoded, because
        // BitmapFactory cannot read raw NV21.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
        Bitmap frame = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        // A null result means the frame held no readable card of this type.
        CardInfo cardInfo = CardScanner.recognizeCard(frame, RecCardManager.getInstance().getType());
        // The activity's handler is read again for each frame, not kept from the constructor.
        Handler activityHandler = activity.getHandler();
        if (cardInfo != null) {
            Message.obtain(activityHandler, ResourceUtil.getResourceId(packageName, "id", "decode_succeeded"), cardInfo).sendToTarget();
        } else {
            Message.obtain(activityHandler, ResourceUtil.getResourceId(packageName, "id", "decode_failed")).sendToTarget();
        }
    }
}
