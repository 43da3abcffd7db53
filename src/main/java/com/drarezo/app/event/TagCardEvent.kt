package com.drarezo.app.event

/**
 * The cards of a workplace tag page were saved; showEdit tells whether its edit card stays.
 */
class TagCardEvent(val tagIdentifier: String?, private val showEdit: Boolean) {
    fun isShowEdit(): Boolean = showEdit
}
