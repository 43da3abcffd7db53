package app.sticker.select

/**
 * 标题的 key
 */
const val titleKey = "title"
