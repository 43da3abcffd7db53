/*
 * Wraps a VCardExtInfo.Field as a VCardExtField, passing its category, name, value and code up.
 */
package com.drarezo.contacts.model

import android.text.TextUtils

import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

open class DefaultVCardExtField(user: OrganizationUser, val field: VCardExtInfo.Field, val displayNull: Boolean) : VCardExtField(field.getFieldCategory(), field.getFieldName(), field.getFieldValue(), field.getFieldCode(), user) {

    override fun getSeq(): Int = field.getSequence()

    /**
     * Empty or null values are hidden unless displayNull is set.
     */
    override fun visible() = displayNull || !TextUtils.isEmpty(value)

}
