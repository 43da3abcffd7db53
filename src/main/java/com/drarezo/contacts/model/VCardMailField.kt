/*
 * Base for mail fields: a text field whose uid is always empty.
 */
package com.drarezo.contacts.model

abstract class VCardMailField(base: Boolean, iconRes: Int?, keyRes: Int, value: String?)
    : VCardTxtField(base, iconRes, keyRes, value, "")
