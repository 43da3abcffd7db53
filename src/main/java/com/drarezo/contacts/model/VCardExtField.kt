/*
 * Renders one extended vCard field as a key/value row whose text and tap behaviour depend on
 * category. In category 2, the value may come from the user's extras JSON, and a tap opens a sheet
 * chosen by inferType. In category 3, a click-to-view link opens the value as a URL, and other
 * categories show plain text with no tap action. The init block runs at construction, before any
 * render, and may replace the constructor value. The sheet and openUrl overrides only call the
 * VCardField implementations.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.drarezo.base.annotation.McAspect
import com.drarezo.log.MLog
import com.drarezo.widget.link.McLinkify
import com.drarezo.widget.link.SDKPatterns
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import org.json.JSONException
import org.json.JSONObject

abstract class VCardExtField(val category: Int, val name: String, value: String?, val code: String?, val user: OrganizationUser) : VCardField {

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_TXT = 1
        const val TYPE_PHONE = 2
        const val TYPE_MAIL = 3
        const val TYPE_URL = 4
        /**
         * Always returns a one-element list holding a DefaultVCardExtField built from the user,
         * field and displayNull.
         */
        fun create(context: Context, user: OrganizationUser, field: VCardExtInfo.Field, displayNull: Boolean): List<VCardField> {
            return listOf(DefaultVCardExtField(user, field, displayNull))
        }
    }

    /**
     * Mutable so init can swap in the extras entry; render's click handlers and inferType read it
     * at tap time, not at bind time.
     */
    var value: String? = value
    override fun base(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.item_vcard_txt
    }

    override fun render(view: View, position: Int) {
        view.findViewById<TextView>(R.id.key)?.text = name
        if(category == 2) {
            if (!TextUtils.isEmpty(value)) {
                view.findViewById<TextView>(R.id.value)?.text = value
            } else {
                view.findViewById<TextView>(R.id.value)?.text = ""
            }
            // When the row is clickable, the listener re-checks value on each tap and dispatches
            // on inferType; TYPE_NONE falls into the empty else and does nothing.
            if (clickable(view.context)) {
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(value)) {
                        when (inferType()) {
                            TYPE_TXT -> showSheet(view, value!!, name,user.uid)
                            TYPE_PHONE -> showCallSheet(view, value!!, user)
                            TYPE_MAIL -> showMailSheet(view, value!!, user)
                            TYPE_URL -> openUrl(view, value!!, user)
                            else -> {
                            }
                        }
                    }
                }
            } else {
                // Each render either sets or clears the listener, so a listener left by an earlier
                // render of the same view does not survive.
                view.setOnClickListener(null)
            }
        } else if (category == 3){
            // Mail fields only show a link that opens the value
            if (!TextUtils.isEmpty(value)) {
                // The raw value is never shown here, only a label in blue; tapping passes the
                // value to openUrl.
                view.findViewById<TextView>(R.id.value)?.text = view.context.getString(R.string.label_click_to_view)
                view.findViewById<TextView>(R.id.value)?.setTextColor(Color.BLUE)
                view.setOnClickListener { openUrl(view, value!!, user) }
            } else {
                view.findViewById<TextView>(R.id.value)?.text = ""
                view.setOnClickListener(null)
            }
        }else{
            // A null value sets null text on the TextView, leaving the row blank.
            view.findViewById<TextView>(R.id.value)?.text = value
            view.setOnClickListener(null)
        }
    }

    init {
        // Text fields take their value from the user's extras JSON when present
        if (category == 2) {
            // Malformed extras JSON is logged and the constructor value is kept.
            try {
                if (!TextUtils.isEmpty(user.extras)) {
                    val extras = JSONObject(user.extras)
                    // optString yields an empty string for a missing key, so the isEmpty check
                    // below keeps the original value in that case.
                    val txtField = extras.optString(code)
                    if (!TextUtils.isEmpty(txtField)) {
                        this.value = txtField
                    }
                }
            } catch (e: JSONException) {
                MLog.e("VCardExtField json error"+e.message)
            }
        }

    }

    @McAspect
    override fun showSaveSheet(view: View, user: OrganizationUser,value :String?){
        super.showSaveSheet(view, user,value)
    }

    override fun showSheet(view: View, value: String, label: String, uid: String) {
        super.showSheet(view, value, label, uid)
    }

    override fun showOrgSheet(context: Context, deptId: String, deptName: String) {
        super.showOrgSheet(context, deptId, deptName)
    }

    override fun showMailSheet(view: View, mail: String, user: OrganizationUser) {
        super.showMailSheet(view, mail, user)
    }

    override fun showCallSheet(view: View, phone: String, user: OrganizationUser, enable: Boolean) {
        super.showCallSheet(view, phone, user, enable)
    }

    override fun openUrl(view: View, value: String, user: OrganizationUser){
        super.openUrl(view, value, user)
    }

    /**
     * A null value prints as an empty string, so title never contains the word null.
     */
    override fun toString(): String {
        this.value?.let {
            return it
        }
        return ""
    }

    override fun title(context: Context): String {
        // For name "Email" and a null value, this gives "Email " with a trailing space.
        return "${name} ${toString()}"
    }

    override fun clickable(context: Context): Boolean {
        return super.clickable(context)
    }

    override fun getCurrField(): String? {
        return super.getCurrField()
    }

    /**
     * Patterns are tried in order (web URL, email, phone), and the first match wins, so a value
     * matching several gets the earlier type. A null or empty value returns TYPE_NONE, and an
     * unmatched value returns TYPE_TXT.
     */
    fun inferType(): Int {
        if (!value.isNullOrEmpty()) {
            return when {
                SDKPatterns.AUTOLINK_WEB_URL.matcher(value!!).matches() -> TYPE_URL
                Patterns.EMAIL_ADDRESS.matcher(value!!).matches() -> TYPE_MAIL
                McLinkify.WECHAT_PHONE.matcher(value!!).matches() -> TYPE_PHONE
                else -> TYPE_TXT
            }
        }
        return TYPE_NONE
    }
}
