package app.common.share;

import android.app.Activity;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Shares a web image with colleagues: gets it into a local file, then opens the contact chooser with it. */
public final class ImageShareHelper {

    private static final ImageShareHelper INSTANCE = new ImageShareHelper();

    private ImageShareHelper() {
    }

    public static ImageShareHelper getInstance() {
        return INSTANCE;
    }

    /** Downloads url first. */
    public void shareImageUrl(Activity activity, String url) {
        share(activity, Single.fromCallable(() -> Glide.with(activity).downloadOnly().load(url).submit().get()));
    }

    /** data: base64 image data, with or without a "data:image/...;base64," prefix; fileName may be null. */
    public void shareBase64Image(Activity activity, String data, String fileName) {
        share(activity, Single.fromCallable(() -> {
            byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            File file = new File(activity.getCacheDir(), fileName != null ? fileName : "share_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        }));
    }

    private void share(Activity activity, Single<File> image) {
        image.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> ChooseActivity.intent(activity).imageFile(file.getAbsolutePath()).start(), MLog::e);
    }
}
