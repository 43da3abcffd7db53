package app.sticker.select

/**
 * 普通模式，显示添加按钮或已添加标签
 */
const val modeNormal = 0

/**
 * 移除模式，显示移除按钮
 */
const val modeRemove = 1

/**
 * 排序模式，显示拖动手柄
 */
const val modeSort = 2
