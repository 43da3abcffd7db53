/*
 * String constants giving the name Sticker as TABLE_NAME and the keys for its fields, from id and
 * packageId through the picture URLs, picture size, seq, names and updateTime, so callers share
 * one spelling of each key.
 */
package sticker.message.keys;

public final class StickerKeys {
    public static final String TABLE_NAME = "Sticker";
    public static final String ID = "id";
    public static final String PACKAGE_ID = "packageId";
    public static final String NAME = "name";
    public static final String BIG_PIC_URL = "bigPicUrl";
    public static final String SMALL_PIC_URL = "smallPicUrl";
    public static final String BIG_PIC_HEIGHT = "bigPicHeight";
    public static final String BIG_PIC_WIDTH = "bigPicWidth";
    public static final String SEQ = "seq";
    public static final String NAMES = "names";
    public static final String UPDATE_TIME = "updateTime";
}
