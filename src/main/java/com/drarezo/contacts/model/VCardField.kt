/*
 * Defines a field row on a contact card and gives every implementation shared default actions:
 * opening a URL with the employee id appended, and action sheets for phone numbers, mail
 * addresses, departments, saving a contact and copying plain values. Each sheet method builds an
 * McActionSheet.ListAdapter keyed by string resource ids (or by one string), adds a click listener
 * that switches on the chosen key, then shows the sheet through the context cast to
 * FragmentActivity. The phone sheet can lead into the save sheet. The mail and copy sheets send a
 * Bundle of tracking fields to AnalyticsTracker after an action and also when the sheet is
 * cancelled.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.base.BaseActivity
import com.drarezo.base.annotation.McAspect
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.PhoneUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.ContactBean
import com.branoro.commonui.util.ClassUtil
import com.branoro.commonui.util.WebHelper
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.utils.MailUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface VCardField {

    fun getSeq(): Int

    @LayoutRes
    fun layoutId(): Int

    /**
     * The default title is the object's toString(), so implementations that do not override this
     * show that string form.
     */
    fun title(context: Context): String = toString()

    fun visible(): Boolean

    fun base(): Boolean

    fun render(view: View, position: Int)

    /**
     * Defaults to null, so only implementations that override it report a current field value.
     */
    fun getCurrField(): String? = null

    /**
     * Read from a boolean resource, so the default is the same for every field and varies only
     * with resource configuration unless an implementation overrides it.
     */
    fun clickable(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.p_contacts_vcard_text_field_clickable)
    }

    fun openUrl(view: View, value: String, user: OrganizationUser) {
        // The empId parameter is joined with "&" if the value already contains "?" anywhere, and
        // otherwise with "?". Example with empId 42: "/page" becomes "/page?empId=42", and
        // "/page?a=1" becomes "/page?a=1&empId=42".
        val url = if (value.contains("?")) {
            "$value&empId=${user.empId}"
        } else {
            "$value?empId=${user.empId}"
        }
        // The finished url goes to WebHelper's intent builder with from(1) and is started from the
        // view's context.
        WebHelper.intent(view.context)
            .url(url)
            .from(1)
            .start()
    }

    /**
     * Records the call event first, then opens the dialer with a tel: URI. ACTION_DIAL only fills
     * in the number and leaves placing the call to the user. FLAG_ACTIVITY_NEW_TASK lets the start
     * succeed even when the context is not an Activity.
     */
    private fun dial(context: Context, phone: String) {
        AnalyticsTracker.track("contacts_click_call_mobile", null)
        val uri = Uri.parse("tel:$phone")
        val intent = Intent(Intent.ACTION_DIAL, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Offers three options in this order: call, save to contacts and copy. hideNumber only changes
     * the call option's title. It does not change which number is dialled, saved or copied.
     */
    fun showCallSheet(it: View, phone: String, user: OrganizationUser, hideNumber: Boolean = false) {

        val adapter = object : McActionSheet.ListAdapter<Int>(*arrayOf(R.string.p_contacts_vcard_sheet_call, R.string.p_contacts_vcard_sheet_save_phone, R.string.p_contacts_vcard_sheet_copy)) {
            override fun getTitle(context: Context, option: Int): String {
                return if (option == R.string.p_contacts_vcard_sheet_call)
                    // The phone is appended straight after the call label with no separator. When
                    // hideNumber is true, only the label is shown.
                    context.getString(option).plus(if(hideNumber)"" else phone)
                else
                    context.getString(option)
            }
        }
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, extraData: Int?) {
                // The sheet is dismissed before acting, so the dialer or the follow-up save sheet
                // does not open over this one.
                sheet.dismiss()
                when (extraData) {
                    R.string.p_contacts_vcard_sheet_call -> {
                        dial(it.context, phone)
                    }
                    R.string.p_contacts_vcard_sheet_send_sms -> {
                        try {
                            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
                            intent.putExtra("sms_body", "")
                            it.context.startActivity(intent)
                        } catch (e: Exception) {
                            ToastUtils.showShort(it.context, R.string.no_support_sms)
                        }
                    }
                    R.string.p_contacts_vcard_sheet_save_phone -> {
                        // Chains into the save sheet with the same view, user and number.
                        showSaveSheet(it, user, phone)
                    }
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(it.context, phone)
                        ToastUtils.showShort(it.context, R.string.vcard_copy_success)
                    }
                }
            }
        })
        val sheet = McActionSheet.Builder().setAdapter(adapter).build()
        // The view's context must be a FragmentActivity, or this cast throws before the sheet is
        // shown.
        sheet.show((it.context as FragmentActivity).supportFragmentManager)
    }

    /**
     * The copy option is always listed first. The send-mail option is added only when
     * ClassUtil.isMailPresent() returns true, so the sheet has one or two items.
     */
    fun showMailSheet(it: View, mail: String, user: OrganizationUser) {
        var objs = mutableListOf<Int>()

        objs.add(R.string.p_contacts_vcard_sheet_copy)

        if (ClassUtil.isMailPresent()) {
            objs.add(R.string.p_contacts_vcard_sheet_mail)
        }

        val adapter = object : McActionSheet.ListAdapter<Int>(*objs.toTypedArray()) {
            override fun getTitle(context: Context, option: Int): String {
                return context.getString(option)
            }
        }
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, extraData: Int?) {
                sheet.dismiss()
                // The tracking bundle's shared fields are filled before branching. ext_info starts
                // as the chosen resource id written as text and is overwritten with a fixed label
                // in each handled branch.
                val bundle = Bundle()
                bundle.putString("module_name1", "插件")
                bundle.putString("module_name2", "个人详情卡片")
                bundle.putString("page_name", "个人详情卡片")
                bundle.putString("unique_id", "70000028")
                bundle.putString("object_type", "user_number")
                bundle.putString("object_name", user.uid)
                bundle.putString("ext_info", extraData!!.toString())
                bundle.putString("page_eng_name", "page_personal_details")
                bundle.putString("element_id", "click_tab_mail")
                bundle.putString("element_content", "邮箱")
                when (extraData) {
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(it.context, mail)
                        ToastUtils.showShort(it.context, R.string.vcard_copy_success)
                        bundle.putString("ext_info", "复制")
                        AnalyticsTracker.track("user_behavior_event", bundle)
                    }
                    R.string.p_contacts_vcard_sheet_mail -> {
                        // Mail is sent only when MucSdk.canLogin() is true. Otherwise the user
                        // sees an error toast and no tracking event is sent.
                        if (MucSdk.canLogin()) {
                            MailUtil.sendMail(it.context, user.cn, user.mail)
                            bundle.putString("ext_info", "发邮件")
                            AnalyticsTracker.track("user_behavior_event", bundle)
                        } else {
                            ToastUtils.showShort(it.context, R.string.mc_get_user_info_error)
                        }
                    }
                }
            }
        })
        val sheet = McActionSheet.Builder().setAdapter(adapter).build()
        // On cancel, the same tracking fields are sent with ext_info set to the fixed cancel
        // value, so dismissing without a choice is also recorded.
        sheet.setOnCancelListener {
            val bundle = Bundle()
            bundle.putString("module_name1", "插件")
            bundle.putString("module_name2", "个人详情卡片")
            bundle.putString("page_name", "个人详情卡片")
            bundle.putString("unique_id", "70000028")
            bundle.putString("object_type", "user_number")
            bundle.putString("object_name", user.uid)
            bundle.putString("ext_info", "取消")
            bundle.putString("page_eng_name", "page_personal_details")
            bundle.putString("element_id", "click_tab_mail")
            bundle.putString("element_content", "邮箱")
            AnalyticsTracker.track("user_behavior_event", bundle)
        }
        // As with the other sheets, the view's context must be a FragmentActivity.
        sheet.show((it.context as FragmentActivity).supportFragmentManager)
    }

    /**
     * Takes a Context rather than a View. Choosing "view organization" opens OrganizationActivity
     * for deptId, and copy puts deptName on the clipboard. The same context is cast to
     * FragmentActivity to show the sheet.
     */
    fun showOrgSheet(context: Context, deptId: String, deptName: String) {
        val adapter = object : McActionSheet.ListAdapter<Int>(*arrayOf(R.string.p_contacts_view_organization, R.string.p_contacts_vcard_sheet_copy)) {
            override fun getTitle(context: Context, option: Int): String {
                return context.getString(option)
            }
        }
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, extraData: Int?) {
                when (extraData) {
                    R.string.p_contacts_view_organization -> {
                        OrganizationActivity.start(context, deptId)
                    }
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(context, deptName)
                        ToastUtils.showShort(context, R.string.vcard_copy_success)
                    }
                }
            }
        })
        val sheet = McActionSheet.Builder().setAdapter(adapter).build()
        sheet.show((context as FragmentActivity).supportFragmentManager)
    }

    @McAspect
    fun showSaveSheet(it: View, user: OrganizationUser, phoneNumber: String?) {
        // Offers two options, create a new contact or update an existing one, and both use
        // phoneNumber, which may be null.
        val adapter = object : McActionSheet.ListAdapter<Int>(*arrayOf(R.string.p_contacts_vcard_sheet_create_contact, R.string.p_contacts_vcard_sheet_update_contact)) {
            override fun getTitle(context: Context, option: Int): String {
                return context.getString(option)
            }
        }
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, extraData: Int?) {
                sheet.dismiss()
                when (extraData) {
                    // The create path requires the view's context to be a BaseActivity.
                    // ContactBean.addContacts is subscribed on the io scheduler and observed on
                    // the main thread, and it is composed with the activity's bindToLifecycle()
                    // transformer. Each emitted Intent is then started from that activity on the
                    // main thread.
                    R.string.p_contacts_vcard_sheet_create_contact -> {
                        (it.context as BaseActivity<*>)
                            .let { ba ->
                                ContactBean.addContacts(it.context, user, phoneNumber)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(ba.bindToLifecycle())
                                    .subscribe { intent ->
                                        ba.startActivity(intent)
                                    }
                            }

                    }
                    R.string.p_contacts_vcard_sheet_update_contact -> {
                        // The update path calls ContactBean.saveExist directly with the context
                        // and number, without any scheduler switching.
                        ContactBean.saveExist(it.context, phoneNumber)

                    }
                }
            }
        })
        val sheet = McActionSheet.Builder().setAdapter(adapter).build()
        sheet.show((it.context as FragmentActivity).supportFragmentManager)
    }

    fun showSheet(view: View, value: String, label: String, uid: String) {
        // The adapter holds one String item, the localized copy label, so extraData in the click
        // handler is that text rather than a resource id.
        val adapter = McActionSheet.ListAdapter<String>(view.context.getString(R.string.p_contacts_vcard_sheet_copy))
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<String> {

            override fun onItemClick(sheet: McActionSheet?, holder: McActionSheet.ItemHolder?, extraData: String?) {
                // Copying happens before the tracking bundle is built, so the clipboard and toast
                // do not depend on whether the label matches below.
                PhoneUtils.copy(view.context, value)
                ToastUtils.showShort(view.context, R.string.vcard_copy_success)
                val bundle = Bundle()
                bundle.putString("module_name1", "插件")
                bundle.putString("module_name2", "个人详情卡片")
                bundle.putString("page_name", "个人详情卡片")
                bundle.putString("object_type", "user_number")
                bundle.putString("object_name", uid)
                // ext_info records the chosen item's text, which is always the copy label because
                // it is the only item.
                bundle.putString("ext_info", extraData!!.toString())
                bundle.putString("page_eng_name", "page_personal_details")
                // The label is compared with the localized account and employee-number labels.
                // element_id and unique_id are set only on a match, so any other label sends the
                // event without those two keys.
                when (label) {
                    view.context.getString(R.string.p_contacts_vcard_label_account) -> {
                        bundle.putString("element_id", "click_button_account")
                        bundle.putString("unique_id", "70000034")
                    }
                    view.context.getString(R.string.p_contacts_vcard_label_empno) -> {
                        bundle.putString("element_id", "click_button_jobnumber")
                        bundle.putString("unique_id", "70000035")
                    }
                }
                bundle.putString("element_content", label)
                bundle.putString("element_content", label)
                AnalyticsTracker.track("user_behavior_event", bundle)
            }
        })
        val sheet = McActionSheet.Builder().setAdapter(adapter).build()
        // The cancel handler builds the same bundle as the click handler, with ext_info set to the
        // fixed cancel value.
        sheet.setOnCancelListener {
            val bundle = Bundle()
            bundle.putString("module_name1", "插件")
            bundle.putString("module_name2", "个人详情卡片")
            bundle.putString("page_name", "个人详情卡片")
            bundle.putString("object_type", "user_number")
            bundle.putString("object_name", uid)
            bundle.putString("ext_info", "取消")
            bundle.putString("page_eng_name", "page_personal_details")
            // Uses the same label matching as the click handler, so the click and cancel events
            // for one label share element_id and unique_id.
            when (label) {
                view.context.getString(R.string.p_contacts_vcard_label_account) -> {
                    bundle.putString("element_id", "click_button_account")
                    bundle.putString("unique_id", "70000034")
                }
                view.context.getString(R.string.p_contacts_vcard_label_empno) -> {
                    bundle.putString("element_id", "click_button_jobnumber")
                    bundle.putString("unique_id", "70000035")
                }
            }
            bundle.putString("element_content", label)
            bundle.putString("element_content", label)
            AnalyticsTracker.track("user_behavior_event", bundle)
        }
        // The view's context must be a FragmentActivity for the sheet to be shown.
        sheet.show((view.context as FragmentActivity).supportFragmentManager)
    }
}
