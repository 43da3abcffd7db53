/*
 * Holds one shared constant, a maximum count of five.
 */
package app.sticker.select

object StickerConstants {
    const val MAX_COUNT = 5
}
