/*
 * Builds one plain-text row of a contact card by filling an optional icon, a label from keyRes and
 * the value text. If clickable allows it, a tap opens a sheet for the value. uid is passed to that
 * sheet together with the label. Every other VCardField method here only forwards to the interface
 * default.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.drarezo.base.annotation.McAspect
import com.drarezo.contacts.R
import com.branoro.model.OrganizationUser

abstract class VCardTxtField(
    val base: Boolean,
    val iconRes: Int?,
    val keyRes: Int,
    val value: String?,
    val uid: String
) : VCardField {

    override fun base(): Boolean {
        return base
    }

    override fun layoutId(): Int = com.branoro.mmp2.R.layout.item_vcard_txt

    override fun title(context: Context): String {
        return super.title(context)
    }

    override fun render(view: View, position: Int) {
        iconRes?.let {
            // The icon id comes from the contacts module's R, while key and value ids come from
            // the com.branoro.mmp2 R.
            val imageView = view.findViewById<AppCompatImageView>(R.id.icon)
            imageView?.setImageResource(it)
        }
        val key = view.findViewById<TextView>(com.branoro.mmp2.R.id.key)
        key?.text = view.context.getString(keyRes)
        val value = view.findViewById<TextView>(com.branoro.mmp2.R.id.value)
        // A null value leaves the TextView empty.
        value?.text = this.value
        val context = view.context
        // The row listener is attached only when clickable returns true for this context.
        if (clickable(context)) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The outer field is named explicitly because the local val value shadows it.
                    // Null or empty values open no sheet.
                    if (!this@VCardTxtField.value.isNullOrEmpty()) {
                        showSheet(view, this@VCardTxtField.value, view.context.getString(keyRes), uid)
                    }
                }
            })
        }
    }

    override fun clickable(context: Context): Boolean {
        return super.clickable(context)
    }

    override fun getCurrField(): String? = super.getCurrField()

    override fun showCallSheet(
        it: View,
        phone: String,
        user: OrganizationUser,
        hideUserPrivateInfo: Boolean
    ) {
        super.showCallSheet(it, phone, user, hideUserPrivateInfo)
    }

    override fun showMailSheet(it: View, mail: String, user: OrganizationUser) {
        super.showMailSheet(it, mail, user)
    }

    override fun showOrgSheet(context: Context, deptId: String, deptName: String) {
        super.showOrgSheet(context, deptId, deptName)
    }

    @McAspect
    override fun showSaveSheet(it: View, user: OrganizationUser, phone: String?) {
        super.showSaveSheet(it, user, phone)
    }

    override fun openUrl(view: View, value: String, user: OrganizationUser) {
        super.openUrl(view, value, user)
    }

    override fun showSheet(view: View, value: String, label: String, uid: String) {
        super.showSheet(view, value, label, uid)
    }

}
