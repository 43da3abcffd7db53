package com.drarezo.sticker.model

/** What changed in the stickers: the user's packages, or everything (reload). */
class StickerChange {
    var favPacketChange = false
    var forceUpdate = false
}
