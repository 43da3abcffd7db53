package core.video.live.player;

/** A stream quality offered to the player controls. */
public class QualityInfo {
}
