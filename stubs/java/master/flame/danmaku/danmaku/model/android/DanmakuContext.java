// Stand-in for DanmakuFlameMaster (master.flame.danmaku, jcenter only, not served): the comment settings and factory.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float scaleTextSize = 1f;
    public float scrollSpeedFactor = 1f;
    public int margin;
    public int maximumLines = Integer.MAX_VALUE;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Style, duplicate merging and overlap prevention are accepted and ignored in this stub;
     * DanmakuFlameMaster applies each one to how comments are drawn and placed.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        stuffer.setProxy(proxy);
        return this;
    }

    /** Line limits per comment type; the scrolling (type 1) limit applies. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        Integer lines = maxLinesPair == null ? null : maxLinesPair.get(1);
        maximumLines = lines == null ? Integer.MAX_VALUE : lines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) {
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }
}
