/*
 * Serves as the base for account-style text fields, which keep the text field's data and render
 * with the plain text item layout.
 */
package com.drarezo.contacts.model

import com.branoro.mmp2.R

abstract class VCardAccountField(
    base: Boolean,
    iconRes: Int?,
    keyRes: Int,
    value: String?,
    uid: String
) : VCardTxtField(base, iconRes, keyRes, value, uid) {

    override fun layoutId(): Int {
        return R.layout.item_vcard_txt
    }
}
