// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer, not served): loads an animation from the app's
// assets or a URL on a background thread and reports the loaded entity, or the failure, on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private static SVGAParser shared;
    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized SVGAParser shareParser() {
        if (shared == null) shared = new SVGAParser(null);
        return shared;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decode(() -> context.getAssets().open(name), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decode(url::openStream, callback);
    }

    private void decode(Source source, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                // The bytes are kept unparsed, so any readable stream reports onComplete even if
                // it is not an SVGA file. The library decodes the file into sprites and frames.
                SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
                if (callback != null) main.post(() -> callback.onComplete(entity));
            } catch (IOException | RuntimeException e) {
                if (callback != null) main.post(callback::onError);
            }
        }, "SVGAParser").start();
    }
}
