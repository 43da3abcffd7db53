// Stand-in for DanmakuFlameMaster (master.flame.danmaku, jcenter only, not served): a View that scrolls the comments right to left from their time on, one per line up to the context's
// line limit.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final float SPEED_PX_PER_MS = 0.15f;
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared, started, paused;
    private long startUptime, pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        danmakus.addAll(parser.getDanmakus());
        prepared = true;
        if (callback != null) callback.prepared();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The flag is ignored and nothing is cached; in DanmakuFlameMaster it turns on the bitmap
     * drawing cache.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        if (paused) return;
        paused = true;
        pausedAt = getCurrentTime();
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        startUptime = SystemClock.uptimeMillis() - pausedAt;
        invalidate();
    }

    public long getCurrentTime() {
        if (!started) return 0;
        return paused ? pausedAt : SystemClock.uptimeMillis() - startUptime;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    public void release() {
        danmakus.clear();
        started = false;
        prepared = false;
        if (callback != null) callback.drawingFinished();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) callback.updateTimer(timer);
        float top = 0;
        int lines = 0;
        // Each visible comment takes the next line down from the top, with no collision check
        // between comments; the library places comments through its own layout retainers instead.
        for (Iterator<BaseDanmaku> it = danmakus.iterator(); it.hasNext() && lines < config.maximumLines; ) {
            BaseDanmaku d = it.next();
            if (d.getTime() > now) continue;
            paint.setTextSize(d.textSize * config.scaleTextSize);
            config.cacheStuffer.measure(d, paint, false);
            float left = getWidth() - (now - d.getTime()) * SPEED_PX_PER_MS * config.scrollSpeedFactor;
            if (left + d.paintWidth < 0) {
                it.remove();
                continue;
            }
            if (left >= getWidth() - SPEED_PX_PER_MS * 17 && callback != null) callback.danmakuShown(d);
            config.cacheStuffer.drawDanmaku(d, canvas, left, top, paint);
            top += d.paintHeight + config.margin;
            lines++;
        }
        if (!paused && !danmakus.isEmpty()) postInvalidateOnAnimation();
    }
}
