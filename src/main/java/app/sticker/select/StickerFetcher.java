/*
 * Glide data fetcher that supplies a sticker image as an InputStream taken from a
 * StickerImageRender. loadData asks the render for its stream on the calling thread. It hands
 * either the stream or the thrown exception to Glide's callback, and cleanup later tells the
 * render to cancel. The priority is passed through to loadStream but not used there.
 */
package app.sticker.select;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drarezo.sticker.model.StickerImageRender;

import java.io.InputStream;

public class StickerFetcher implements DataFetcher<InputStream> {
    public final Context context;
    public final StickerImageRender render;

    public StickerFetcher(Context context, StickerImageRender render) {
        this.context = context;
        this.render = render;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            InputStream inputStream = loadStream(priority);
            callback.onDataReady(inputStream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    private InputStream loadStream(Priority priority) throws Exception {
        return render.getInputStream(context);
    }

    @Override
    public void cleanup() {
        if (render != null) {
            render.cancel();
        }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Glide is told the data came from a remote source.
        return DataSource.REMOTE;
    }

    public String getCacheKey() {
        // With no render or an empty render id, the key is the current time in milliseconds, so
        // calls made in different milliseconds return different keys.
        if (render == null || TextUtils.isEmpty(render.getRenderId())) {
            return String.valueOf(System.currentTimeMillis());
        }
        return render.getRenderId();
    }
}
