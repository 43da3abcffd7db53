/*
 * String constants giving the name StickerPackage as TABLE_NAME and the keys for its fields. These
 * cover id, name and summary text, package and picture URLs, size, lastUpdateTime, the deprecated,
 * userAdd and recommend keys, seq, and the names and summarys keys.
 */
package sticker.message.keys;

public final class StickerPackageKeys {
    public static final String TABLE_NAME = "StickerPackage";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SUMMARY = "summary";
    public static final String PACK_URL = "packUrl";
    public static final String BIG_PIC_URL = "bigPicUrl";
    public static final String SMALL_PIC_URL = "smallPicUrl";
    public static final String SIZE = "size";
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String DEPRECATED = "deprecated";
    public static final String USER_ADD = "userAdd";
    public static final String SEQ = "seq";
    public static final String NAMES = "names";
    public static final String SUMMARYS = "summarys";
    public static final String RECOMMEND = "recommend";
}
