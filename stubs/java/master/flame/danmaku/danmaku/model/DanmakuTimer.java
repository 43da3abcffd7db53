// Stand-in for DanmakuFlameMaster (master.flame.danmaku, jcenter only, not served): the play clock in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
