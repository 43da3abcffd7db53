/*
 * Hands out the sticker DAO or the sticker package DAO of the database that
 * StickerDatabase.getDatabase returns for the given context.
 */
package app.sticker.dao;

import android.content.Context;

import com.drarezo.sticker.database.StickerDatabase;

public final class StickerDaoProvider {
    public static StickerDao getStickerDao(Context context) {
        return StickerDatabase.getDatabase(context).getStickerDao();
    }

    public static StickerPackageDao getStickerPackageDao(Context context) {
        return StickerDatabase.getDatabase(context).getPackageDao();
    }
}
