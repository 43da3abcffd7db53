/*
 * Shows an action sheet of one organisation contact's phone numbers and dials the number the user
 * picks, using a fragment added without a container. The companion functions add it with either a
 * full OrganizationUser or a uid and appkey. onAttach shows the sheet at once for a passed user;
 * otherwise it loads the user from Organization on an IO thread and builds the sheet on the main
 * thread. tipsDialogType records which tips are showing: 1 while loading, 4 for an error or a
 * contact without numbers. After a dial or a failed load, the fragment removes itself.
 */
package com.drarezo.contacts.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.base.BaseApplication
import com.drarezo.base.BaseFragment
import com.drarezo.log.MLog
import com.drarezo.util.PhoneUtils
import com.drarezo.util.ResUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.core.impl.Organization
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.utils.AppUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class OrgCallFragment : BaseFragment() {
    @JvmField
    var tipsDialogType = -1
    private fun fetchUser() {
        // Throws if the uid argument is missing. appkey may be null.
        val uid = requireArguments().getString(EXTRA_UID)!!
        val appkey = requireArguments().getString(EXTRA_APPKEY)
        Organization.getInstance(activity).getUser(OrgRequestHeaderBuilder.max(), uid, appkey)
                // 显示对话框到用户接口返回
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                    tipsDialogType = 1
                    showLoading()
                }).compose(this.bindToLifecycle<OrganizationUser>()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : OrgObserver<OrganizationUser>(requireContext()) {
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                        // Setting 4 here stops onFinal from hiding the error tips; the fragment
                        // still removes itself.
                        tipsDialogType = 4
                        showTips(tipsDialogType, getString(R.string.found_network_error))
                        dismiss()
                    }

                    override fun onFinal() {
                        // The dialog is hidden only while it is still the loading one, so error
                        // tips set by onFailed stay visible.
                        if (tipsDialogType == 1) {
                            hideTipsDialog()
                        }
                    }

                    @Throws(Exception::class)
                    override fun onSuccess(user: OrganizationUser) {
                        showOptionSheet(user)
                    }
                })
    }

    /**
     * Items are added in this order: mobile, short_phone, telephonenumber, short_tel. Each pair
     * holds a format-string resource id and a number.
     */
    private fun showOptionSheet(user: OrganizationUser) {
        val items = ArrayList<Pair<Int, String>>()
        var shortTel: String? = null
        // When the integer resource f_hide_contact_number is 1, titles are formatted with an empty
        // string instead of the number. Dialing still uses the real number.
        val hideNumber = ResUtils.getIntegerByName(BaseApplication.getInstance(), "f_hide_contact_number", 0) == 1
        if (!TextUtils.isEmpty(user.mobile)) {
            items.add(Pair(R.string.p_search_mobile_format, user.mobile))
        }
        if (!TextUtils.isEmpty(user.contactExtras)) {
            // Malformed JSON is logged and skipped, and items added before it are kept. optString
            // returns "" for a missing key, so {"short_phone":"6601"} adds a short-phone item
            // while short_tel stays empty and is filtered out below.
            try {
                val result = JSONObject(user.contactExtras)
                val shortPhone = result.optString("short_phone")
                shortTel = result.optString("short_tel")
                if (!TextUtils.isEmpty(shortPhone)) {
                    items.add(Pair(R.string.p_search_phone_no_format, shortPhone))
                }
            } catch (e: JSONException) {
                MLog.e(e)
            }
        }
        if (!TextUtils.isEmpty(user.telephonenumber)) {
            items.add(Pair(R.string.p_search_tel_format, user.telephonenumber!!))
        }
        if (!TextUtils.isEmpty(shortTel)) {
            items.add(Pair(R.string.p_search_tel_no_format, shortTel!!))
        }
        // With no numbers, tips are shown and the fragment is not removed here.
        if (items.isEmpty()) {
            tipsDialogType = 4
            showTips(tipsDialogType, getString(R.string.p_search_no_contact_number))
        } else {
            val adapter: McActionSheet.ListAdapter<Pair<Int, String>> = object : McActionSheet.ListAdapter<Pair<Int, String>>(items) {
                override fun getTitle(context: Context, option: Pair<Int, String>): String =
                        context.getString(option.first!!, if (hideNumber) "" else option.second)
            }
            adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Pair<Int, String>> {
                private fun phoneCall(context: Context?, phoneNumber: String) {
                    AnalyticsTracker.track("contacts_click_call_mobile", null)
                    PhoneUtils.dial(context!!, phoneNumber)
                }

                override fun onItemClick(mcActionSheet: McActionSheet, itemHolder: McActionSheet.ItemHolder, option: Pair<Int, String>) {
                    if (option.first == (R.string.p_search_mobile_format)) {
                        phoneCall(mcActionSheet.context, option.second)
                    } else {
                        PhoneUtils.dial(mcActionSheet.requireContext(), option.second)
                    }
                    dismiss()
                }
            })
            // A click tracks analytics only for the mobile entry, passes the number to
            // AppUtil.doCallAction and then removes the fragment.
            adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Pair<Int, String>> {
                override fun onItemClick(actionSheet: McActionSheet, holder: McActionSheet.ItemHolder, option: Pair<Int, String>) {
                    if (option.first == (R.string.p_search_mobile_format)) {
                        AnalyticsTracker.track("contacts_click_call_mobile", null)
                    }
                    AppUtil.doCallAction(option.second, requireContext())
                    dismiss()
                }
            })
            McActionSheet.Builder().setAdapter(adapter).build().show(requireFragmentManager())
        }
    }

    fun dismiss() {
        // commit is asynchronous, so removal happens on a later pass of the fragment manager.
        requireFragmentManager().beginTransaction().remove(this).commit()
    }

    /**
     * Runs on every attach, so the sheet is built or the fetch started each time the fragment
     * attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val user = requireArguments().getParcelable<OrganizationUser>(EXTRA_USER)
        if (user == null) {
            fetchUser()
        } else {
            showOptionSheet(user)
        }
    }

    companion object {
        const val TAG = "OrgCallFragment"
        const val EXTRA_UID = "uid"
        const val EXTRA_APPKEY = "appkey"
        const val EXTRA_USER = "user"

        /**
         * Only uid and appkey are passed, so onAttach falls through to fetchUser.
         */
        fun showCallActionSheet(activity: FragmentActivity, uid: String, appkey: String?) {
            val fragment: Fragment = OrgCallFragment()
            val args = Bundle()
            args.putString(EXTRA_UID, uid)
            args.putString(EXTRA_APPKEY, appkey)
            fragment.arguments = args
            // The fragment is added under TAG with no container view.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commit()
        }

        /**
         * The full user is passed as a Parcelable, so no network fetch is made.
         */
        fun showCallActionSheet(activity: FragmentActivity, user: OrganizationUser) {
            val fragment: Fragment = OrgCallFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_USER, user)
            fragment.arguments = args
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commit()
        }
    }
}
