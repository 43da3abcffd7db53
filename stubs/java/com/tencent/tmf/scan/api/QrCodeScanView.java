// Stand-in for com.tencent.tmf.scan.api.QrCodeScanView (Tencent TMF camera scanner, not served): there is no
// camera here; the view keeps its lifecycle and torch state, and a frame handed to scanFrame is decoded and
// reported to the result callback like a camera frame.
package com.tencent.tmf.scan.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QrCodeScanView extends FrameLayout {
    private ValueCallback<String> resultCallback;
    private IPreviewRectProvider previewProvider;
    private boolean running;
    private boolean flashLightOn;

    public QrCodeScanView(Context context) {
        super(context);
    }

    public QrCodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultCallback(ValueCallback<String> callback) { this.resultCallback = callback; }
    public void setPreviewProvider(IPreviewRectProvider provider) { this.previewProvider = provider; }
    public void onCreate() { }
    public void onResume() { running = true; }
    public void onPause() { running = false; }
    public void onStop() { running = false; }
    public void onDestroy() { running = false; resultCallback = null; }
    public void setFlashLightOn() { flashLightOn = true; }
    public void setFlashLightOff() { flashLightOn = false; }
    public boolean isFlashLightOn() { return flashLightOn; }

    /** A preview frame: decoded within the provider's rect while the view is resumed. */
    public void scanFrame(Bitmap frame) {
        if (!running || resultCallback == null) return;
        Bitmap area = frame;
        if (previewProvider != null) {
            Rect r = previewProvider.getPreviewRect();
            if (r.intersect(0, 0, frame.getWidth(), frame.getHeight())) area = Bitmap.createBitmap(frame, r.left, r.top, r.width(), r.height());
        }
        String text = FileDecoder.decodeNow(area);
        if (text != null) resultCallback.onResult(text);
    }
}
