/*
 * Builds one phone-number row of a contact card, filling the icon, label and number and wiring the
 * save, reveal and call actions. Whether the number starts masked depends on three things: a
 * resource flag, a server config value, and the per-row hideNumber argument. The flag and config
 * are combined once, when the object is built. render does all the view work and calls setNumber
 * whenever the real number should appear. The sheet and click methods only forward to the
 * VCardField interface defaults.
 */
package com.drarezo.contacts.model

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.eventbus.analytics.AnalyticsTracker
import app.sysconfig.SysConfigManager
import com.drarezo.base.BaseApplication
import com.drarezo.base.annotation.McAspect
import com.drarezo.util.ResUtils
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

/**
 * user is the contact passed to the save and call sheets and to analytics. hideNumber defaults to
 * false, so the number is masked only when a caller passes true.
 */
abstract class VCardPhoneField(
        val base: Boolean,
        val iconRes: Int?,
        val keyRes: Int,
        val phone: String?,
        val extInfo: VCardExtInfo?,
        val user: OrganizationUser,
        private var hideNumber: Boolean = false
) : VCardField {

    // 开启了隐藏号码，且服务端未配置显示个人隐私信息
    private val hideUserPrivateInfo = (ResUtils.getIntegerByName(BaseApplication.getInstance(), "f_hide_contact_number", 0)
            == 1 && "true" != SysConfigManager.getServerInfoCache().getValue("contacts_config", "show_user_private_info"))

    override fun base(): Boolean {
        return base
    }

    override fun layoutId(): Int = R.layout.item_vcard_phone

    /**
     * Returns an empty string for a null phone, so title() never shows the text "null".
     */
    override fun toString(): String {
        return if (phone != null) {
            phone
        } else {
            ""
        }
    }

    @SuppressLint("SetTextI18n")
    override fun render(view: View, position: Int) {
        // The icon is set only when iconRes is non-null; otherwise the layout's own image stays.
        iconRes?.let {
            val imageView = view.findViewById<AppCompatImageView>(com.drarezo.contacts.R.id.icon)
            imageView?.setImageResource(it)
        }
        val key = view.findViewById<TextView>(R.id.key)
        key?.text = view.context.getString(keyRes)
        val btnSave = view.findViewById<View>(R.id.btn_save)
        btnSave?.setOnClickListener { v ->
            AnalyticsTracker.track("contacts_click_mobile_add", null)
            showSaveSheet(v, user, phone)
        }
        val btnVisible = view.findViewById<View>(R.id.btn_visible)// 可见时点击显示号码
        if (btnVisible != null) {
            // A button already set to GONE by an earlier reveal is left alone, so a re-render of
            // the same view keeps the number shown.
            if (btnVisible.visibility != View.GONE) {
                // INVISIBLE rather than GONE keeps the button's layout space while the number is
                // shown unmasked.
                btnVisible.visibility =
                    if (hideUserPrivateInfo && hideNumber) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            }
            // The visibility just chosen decides the text: masked asterisks while the reveal
            // button shows, otherwise the formatted number.
            if (btnVisible.visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.value)?.text = "****"
            } else {
                setNumber(view)
            }
            // Revealing logs a user_behavior_event with fixed page and element fields plus the
            // contact's uid, then writes the real number.
            btnVisible.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("module_name1", "插件")
                bundle.putString("module_name2", "个人详情卡片")
                bundle.putString("page_name", "个人详情卡片")
                bundle.putString("page_eng_name", "page_personal_details")
                bundle.putString("element_id", "click_button_viewphonenumber")
                bundle.putString("unique_id", "70000029")
                bundle.putString("object_type", "user_number")
                bundle.putString("object_name", user.uid)
                bundle.putString("element_content", "查看电话号码")

                AnalyticsTracker.track("user_behavior_event", bundle)
                setNumber(view)
                // Setting GONE makes later renders skip the recompute above and go straight to
                // setNumber.
                btnVisible.visibility = View.GONE
                when (getCurrField()) {
                    "FD_Mobile" -> {
                    }
                    "FD_Tel" -> {
                    }
                    "FD_ShortPhone" -> {
                    }
                    "FD_Tel_Short" -> {
                    }
                }
            }
        }
        // Layouts without a reveal button always show the number unmasked.
        if (btnVisible == null) {
            setNumber(view)
        }

        val context = view.context
        if (clickable(context)) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    phone?.let {
                        if (it.isNotEmpty()) {
                            // A null or empty phone never reaches here, so rows with no number
                            // open no call sheet.
                            when (getCurrField()) {
                                "FD_Mobile" -> {
                                }
                                "FD_Tel" -> {
                                }
                                "FD_ShortPhone" -> {
                                }
                                "FD_Tel_Short" -> {
                                }
                            }
                            // The call sheet is told to hide private data only when both the
                            // config-level and per-row masking apply.
                            showCallSheet(view, it, user, hideUserPrivateInfo && hideNumber)
                        }
                    }
                }
            })
        }
    }

    // 号码以归属地号段开头且有省份信息时，在号码后附带归属地
    private fun setNumber(view: View) {
        // For example, if phoneArea.number is 1380, the phone is 13801112222 and a province is
        // set, the value reads the phone, two spaces, the province, " -  " and the city. With no
        // area match, or no province, the bare phone is shown.
        val areaNumber = extInfo?.phoneArea?.let { it.number.toString() }
        if (areaNumber != null && phone?.startsWith(areaNumber) == true && extInfo?.phoneArea?.province != null) {
            view.findViewById<TextView>(R.id.value)?.text =
                    phone + "  " + extInfo.phoneArea?.province + " -  " + extInfo.phoneArea?.city
        } else {
            view.findViewById<TextView>(R.id.value)?.text = phone
        }
    }

    override fun clickable(context: Context): Boolean {
        return super.clickable(context)
    }

    @McAspect
    override fun showSaveSheet(it: View, user: OrganizationUser, phone: String?) {
        super.showSaveSheet(it, user, phone)
    }

    override fun getCurrField(): String? = super.getCurrField()

    override fun showCallSheet(it: View, phone: String, user: OrganizationUser, hideUserPrivateInfo: Boolean) {
        super.showCallSheet(it, phone, user, hideUserPrivateInfo)
    }

    override fun showMailSheet(it: View, mail: String, user: OrganizationUser) {
        super.showMailSheet(it, mail, user)
    }

    override fun showOrgSheet(context: Context, deptId: String, deptName: String) {
        super.showOrgSheet(context, deptId, deptName)
    }

    override fun openUrl(view: View, value: String, user: OrganizationUser) {
        super.openUrl(view, value, user)
    }

    override fun showSheet(view: View, value: String, label: String, uid: String) {
        super.showSheet(view, value, label, uid)
    }

    override fun title(context: Context): String {
        // When the resource flag f_hide_contact_number is 1, the title is only the label.
        // Otherwise it is the label, a space and toString(), so a null phone leaves a trailing
        // space.
        return if (ResUtils.getIntegerByName(
                BaseApplication.getInstance(),
                "f_hide_contact_number",
                0
            ) == 1
        ) {
            context.getString(keyRes)
        } else
            context.getString(keyRes) + " " + toString()
    }
}
