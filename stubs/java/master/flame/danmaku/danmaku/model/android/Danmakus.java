// Stand-in for DanmakuFlameMaster (master.flame.danmaku, jcenter only, not served): a collection of comments.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus extends ArrayList<BaseDanmaku> {
}
