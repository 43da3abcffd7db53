/*
 * Declares six callbacks that take non-null lists of stickers or sticker packages to insert,
 * update or delete, leaving what each change does to the implementer.
 */
package app.sticker.callback;

import androidx.annotation.NonNull;

import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import java.util.List;

public interface StickerCallback {

    void insertStickerPackages(@NonNull List<StickerPackage> stickerPackages);

    void insertStickers(@NonNull List<Sticker> stickers);

    void updateStickers(@NonNull List<Sticker> stickers);

    void deleteStickers(@NonNull List<Sticker> stickers);

    void updateStickerPackages(@NonNull List<StickerPackage> stickerPackages);

    void deleteStickerPackages(@NonNull List<StickerPackage> stickerPackages);
}
