package app.core.sticker.emoji;

import com.drarezo.sticker.emojicon.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of the sticker panel's first pages, in the order they were registered.
 */
public final class EmojiData {
    public static final List<Emoticon> emoticons = new ArrayList<>();

    private EmojiData() {
    }
}
