/*
 * Receives sticker panel and package-management events. Every method is an empty open default, so
 * a subclass overrides only the events it cares about.
 */
package app.sticker.callback

import com.drarezo.sticker.model.StickerPackage

abstract class StickerListener {
    companion object {
        @JvmField
        val NONE = object : StickerListener() {}
    }

    open fun onStart() {}

    open fun onPackageAdd(stickerPackage: StickerPackage) {}

    open fun onPackageUpdate(stickerPackage: StickerPackage) {}

    open fun onPackageRemove(stickerPackage: StickerPackage) {}

    open fun onPackageSelect(stickerPackage: StickerPackage) {}

    open fun onCancel() {}

    open fun onEnd() {}

    open fun onPackageListOpened() {}

    open fun onManageClick() {}

    open fun onSortClick() {}

    open fun onAddPackageClick(stickerPackage: StickerPackage) {}

    open fun onRemovePackageClick(stickerPackage: StickerPackage) {}

    open fun onRemovePackageConfirm(stickerPackage: StickerPackage) {}

    open fun onRemovePackageCancel(stickerPackage: StickerPackage) {}
}
