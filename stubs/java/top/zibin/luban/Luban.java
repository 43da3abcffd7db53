// Stand-in for top.zibin.luban.Luban (Luban image compressor, not served): images larger than ignoreBy KB are
// scaled down (sides halved while the longer one exceeds 1280 px) and saved as 60% JPEG in the target dir;
// smaller ones are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;
        private int ignoreByKb = 100;

        Builder(Context context) {
            this.context = context;
        }

        public <T> Builder load(List<T> list) {
            for (T t : list) if (t != null) paths.add(t instanceof File ? ((File) t).getPath() : t.toString());
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public List<File> get() throws IOException {
            // With no target dir this stub writes straight into the app's internal cache dir,
            // whereas Luban itself defaults to a "luban_disk_cache" folder under the external
            // cache dir.
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            dir.mkdirs();
            List<File> out = new ArrayList<>();
            for (String path : paths) {
                File src = new File(path);
                if (src.length() <= ignoreByKb * 1024L) {
                    out.add(src);
                    continue;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int sample = 1;
                while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) sample *= 2;
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null) throw new IOException("Cannot decode image " + path);
                File dest = new File(dir, System.currentTimeMillis() + "_" + out.size() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(dest)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                }
                bitmap.recycle();
                out.add(dest);
            }
            return out;
        }
    }
}
