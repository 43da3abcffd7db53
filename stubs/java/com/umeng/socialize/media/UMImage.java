// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served): an image to share, kept as a
// file in the app's cache (bitmap and bytes are written there) or as a url.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage extends BaseMediaObject {
    private File file;
    private String url;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, byte[] bytes) {
        this.file = write(context, out -> out.write(bytes));
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.file = write(context, out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }

    private interface Writer {
        void write(FileOutputStream out) throws IOException;
    }

    private static File write(Context context, Writer writer) {
        File dir = new File(context.getCacheDir(), "umeng_share");
        dir.mkdirs();
        File f = new File(dir, "share_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            writer.write(out);
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    public File asFileImage() {
        return file;
    }

    public String asUrlImage() {
        return url;
    }
}
