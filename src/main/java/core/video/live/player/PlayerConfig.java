/*
 * Holds one shared set of player settings; any caller can change its public fields, and every
 * reader sees the change.
 */
package core.video.live.player;

import com.tencent.rtmp.TXLiveConstants;

/** Player settings shared by the live players. */
public class PlayerConfig {
    private static final PlayerConfig INSTANCE = new PlayerConfig();

    public int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    public boolean hardwareDecode = true;

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }
}
