/*
 * Gives read-only access to the emoticons registered in EmojiData.
 */
package app.core.sticker.emoji;

import com.drarezo.sticker.emojicon.Emoticon;

import java.util.Collections;
import java.util.List;

/**
 * The default emoticons: the registered faces.
 */
public final class Normal {
    /**
     * This is a view, not a copy: emoticons added to EmojiData later show here, and writing
     * through DATA throws UnsupportedOperationException.
     */
    public static final List<Emoticon> DATA = Collections.unmodifiableList(EmojiData.emoticons);

    private Normal() {
    }
}
