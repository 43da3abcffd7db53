package app.sticker.select

/**
 * mode 参数的 key
 */
const val modeKey = "mode"
