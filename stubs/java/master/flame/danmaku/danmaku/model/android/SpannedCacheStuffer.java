// Stand-in for DanmakuFlameMaster (master.flame.danmaku, jcenter only, not served): a stuffer drawing the comment's background, stroke and text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // The text is measured as a single line with measureText, so spans and line breaks are not
        // laid out; the library's stuffer lays spanned text out on several lines.
        danmaku.paintWidth = paint.measureText(String.valueOf(danmaku.text)) + 2 * danmaku.padding;
        danmaku.paintHeight = paint.getFontSpacing() + 2 * danmaku.padding;
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (proxy != null) proxy.prepareDrawing(danmaku, false);
        drawBackground(danmaku, canvas, left, top);
        String text = String.valueOf(danmaku.text);
        float baseline = top + danmaku.padding - paint.ascent();
        drawStroke(danmaku, text, canvas, left + danmaku.padding, baseline, paint);
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, left + danmaku.padding, baseline, paint);
    }
}
