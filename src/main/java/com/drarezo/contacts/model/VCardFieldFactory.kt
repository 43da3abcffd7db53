/*
 * Builds the rows of a contact detail card from an OrganizationUser. Each method returns an
 * anonymous subclass of a VCard field type. It passes an icon, a label resource and a value read
 * from the user, and overrides visible() and getSeq() with the caller's lambda and sequence
 * number. The phone fields also return a field key from getCurrField(). The mail and department
 * fields send their sheet action to showMailSheet and showOrgSheet.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import org.json.JSONObject

object VCardFieldFactory {

    /**
     * The first constructor argument is false here and in the account field; every other field in
     * this factory passes true.
     */
    fun createEmployeeNumberField(user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        return object : VCardTxtField(false, R.drawable.p_contacts_vcard_employee_num, R.string.p_contacts_vcard_label_empno, user.employeenumber, user.uid) {
            override fun visible() = visible()
            override fun getSeq() = seq
        }
    }

    /**
     * 构建固话实现类
     */
    fun createTelField(info: VCardExtInfo?, user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        // The last argument is true only when the card's empId differs from MucSdk.empId(); the
        // mobile field passes the same flag.
        return object : VCardPhoneField(true, R.drawable.p_contacts_vcard_telphone, R.string.p_contacts_vcard_label_tel, user.telephonenumber, info, user, user.empId != MucSdk.empId()) {
            override fun visible() = visible()
            override fun getSeq() = seq
            override fun getCurrField() = "FD_Tel"
            override fun toString() = user.telephonenumber
        }
    }

    /**
     * 构建短号固话的实现类
     */
    fun createShortTelField(info: VCardExtInfo?, user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        var json: JSONObject? = null
        try {
            // Null or empty extras skip parsing. Invalid JSON is logged and leaves json null, so
            // the field value becomes null and toString() returns "".
            json = if (user.contactExtras.isNullOrEmpty()) null else JSONObject(user.contactExtras)
        } catch (e: Exception) {
            MLog.e(e)
        }
        // optString returns "" for a missing key, so valid JSON without short_tel gives an empty
        // value rather than null.
        return object : VCardPhoneField(true, R.drawable.p_contacts_vcard_short_telphone, R.string.p_contacts_vcard_label_short_tel, json?.optString("short_tel"), info, user) {
            /**
             * The field shows when the lambda allows it or a short number exists. For example,
             * extras {"short_tel":"6123"} make it visible even if the lambda returns false.
             */
            override fun visible() = visible() || json?.optString("short_tel")?.isNotEmpty() ?: false
            override fun getSeq() = seq
            override fun getCurrField() = "FD_Tel_Short"
            override fun toString() = json?.optString("short_tel") ?: ""
        }
    }

    /**
     * 构建短号手机的实现类
     */
    fun createShortPhoneField(info: VCardExtInfo?, user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        var json: JSONObject? = null
        try {
            // Unlike the short tel field, extras are parsed without an empty check. Any parse
            // failure is logged and json stays null.
            json = JSONObject(user.contactExtras)
        } catch (e: Exception) {
            MLog.e(e)
        }
        return object : VCardPhoneField(true, R.drawable.p_contacts_vcard_short_phone, R.string.p_contacts_vcard_label_shortphone, json?.optString("short_phone"), info, user) {
            /**
             * The field shows when the lambda allows it or short_phone holds a non-empty string.
             */
            override fun visible() = visible() || json?.optString("short_phone")?.isNotEmpty() ?: false
            override fun getSeq() = seq
            override fun getCurrField() = "FD_ShortPhone"
            override fun toString() = json?.optString("short_phone") ?: ""
        }
    }

    fun createPhoneField(info: VCardExtInfo?, user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        // The value and toString() both come from user.mobile.
        return object : VCardPhoneField(true, R.drawable.p_contacts_vcard_phone, R.string.p_contacts_vcard_label_phone, user.mobile, info, user, user.empId != MucSdk.empId()) {
            override fun visible() = visible()
            override fun getSeq() = seq
            override fun getCurrField() = "FD_Mobile"
            override fun toString() = user.mobile
        }
    }

    fun createMailField(user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        return object : VCardMailField(true, R.drawable.p_contacts_vcard_email, R.string.p_contacts_vcard_label_mail, user.mail) {
            /**
             * The sheet receives the whole user; the label and uid arguments are not passed on.
             */
            override fun showSheet(it: View, value: String, label: String, uid: String) {
                showMailSheet(it, value, user)
            }

            /**
             * A null mail gives "" here, while the value passed to the field stays null.
             */
            override fun toString() = user.mail ?: ""
            override fun visible() = visible()
            override fun getSeq() = seq
        }
    }

    fun createSignField(user: OrganizationUser, seq: Int): VCardField {
        return object : VCardTxtField(true, null, R.string.p_contacts_vcard_label_sign, user.signature, user.uid) {
            /**
             * This field has no visibility lambda and no icon, so it is always shown.
             */
            override fun visible() = true
            override fun getSeq() = seq
        }
    }

    fun createEmpStatusField(context: Context, user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        // empstatus is read as an index into R.array.emp_status; a null, non-numeric or
        // out-of-range status leaves the field without a value.
        val empStatus = user.empstatus?.toIntOrNull()?.let {
            context.resources.getStringArray(R.array.emp_status).getOrNull(it)
        }
        return object : VCardTxtField(true, null, R.string.p_contacts_vcard_label_emp_status, empStatus, user.uid) {
            /**
             * The field is shown even when empStatus resolved to null.
             */
            override fun visible() = true
            override fun getSeq() = seq
        }
    }

    fun createAddressField(user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        // An empty or missing address key gives "", which the visible() check below treats like
        // null. Extras that are not valid JSON give null; the parse error is logged.
        val address = if (user.contactExtras.isNullOrEmpty()) null else {
            try {
                JSONObject(user.contactExtras).optString("address")
            } catch (e: Exception) {
                MLog.e(e)
                null
            }
        }
        return object : VCardTxtField(true, null, R.string.p_contacts_vcard_label_address, address, "") {
            /**
             * The field also shows when the lambda returns false, as long as the parsed address is
             * non-empty.
             */
            override fun visible() = visible() || !TextUtils.isEmpty(value)
            override fun getSeq() = seq
            override fun toString() = user.telephonenumber
        }
    }

    /**
     * 构建部门信息实现类
     */
    fun createDeptField(user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        var deptName = ""
        if (user.departmentname != null) {
            deptName = user.departmentname + "_" + user.positionname
        }
        // A non-null departmentPathName replaces the departmentname result. With departmentname
        // "Sales", departmentPathName "HQ/Sales" and positionname "Lead", the result is
        // "HQ/Sales_Lead". When both names are null, deptName stays "".
        if (user.departmentPathName != null) {
            deptName = user.departmentPathName + "_" + user.positionname
        }
        return object : VCardTxtField(true, R.drawable.p_contacts_vcard_deparment, R.string.p_contacts_vcard_label_position, deptName, user.uid) {
            override fun showSheet(it: View, value: String, label: String, uid: String) {
                // Opens the organisation sheet for the user's deptId, with the composed department
                // text as its value.
                showOrgSheet(it.context, user.deptId, value)
            }

            /**
             * The field is always shown; the visible lambda passed in is not consulted.
             */
            override fun visible() = true
            override fun getSeq() = seq
        }
    }

    /**
     * 构建账号显示的实现类
     */
    fun createAccountField(user: OrganizationUser, seq: Int, visible: () -> Boolean): VCardField {
        // The user's uid serves both as the shown value and as the field's uid.
        return object : VCardAccountField(false, R.drawable.p_contacts_vcard_account, R.string.p_contacts_vcard_label_account, user.uid, user.uid) {
            override fun visible() = visible()
            override fun getSeq() = seq
        }
    }


}
