package app.sticker.callback

import com.drarezo.sticker.model.StickerPackage

/**
 * Every callback is a no-op, so subclasses override only what they need.
 */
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
}
