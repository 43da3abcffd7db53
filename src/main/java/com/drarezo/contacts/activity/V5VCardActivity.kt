/*
 * Shows one person's contact card. onCreate reads uid, appkey and deptId from the intent, inflates
 * the header binding and hands off to initRecyclerView, which builds a VCardAdapter wrapped by a
 * HeaderAdapter before handlerBaseData starts loading. The loaded user is stored in a shared
 * field, then extended card details are fetched or taken from an MMKV cache. Those details decide
 * which of the list, the bottom bar and its call, SMS and mail buttons are visible. Click
 * handlers, menu code and the details refresh all read that user field, and following is toggled
 * through add and remove requests that rebuild the options menu.
 */
package com.drarezo.contacts.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.drarezo.base.annotation.McAspect
import com.drarezo.contacts.adapter.VCardAdapter
import com.drarezo.contacts.fragment.ProfilePictureFragment
import com.drarezo.contacts.model.VCardField
import com.drarezo.contacts.model.VCardPhoneField
import com.drarezo.http.error.IgnoreException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.AbstractOnHttpError
import com.drarezo.http.rx.McFunction
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.log.MLog
import com.drarezo.me.activity.MyQrCodeActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.LocaleHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.util.PhoneUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.activity.McBaseActivity
import com.branoro.adapter.HeaderAdapter
import com.branoro.bean.ContactBean
import com.branoro.bean.DifferentBean
import com.branoro.bean.UserAppAccess
import com.branoro.commonui.util.ClassUtil
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.events.ContactChangeEvent
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.connect.R as ConnectR
import com.branoro.model.EmpExtInfo
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.utils.MailUtil
import com.branoro.utils.OrgUtils
import com.branoro.widget.watermark.WaterContainer

import app.chat.buildNameWaterMark
import app.eventbus.rx.transformer.ResultTransformer
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.ChatSessionManager
import app.ui.binding.VcardHeaderBinding
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as a UserAppAccess.Observer. initRecyclerView registers it against the lifecycle, and
 * refreshAccess is the callback it receives.
 */
class V5VCardActivity : McBaseActivity(), UserAppAccess.Observer {
    /**
     * Target user id from the extras. It is asserted non-null where it is passed to getUser,
     * ProfilePictureFragment and GlideUtil.clearRequest.
     */
    var uid: String? = null
    /**
     * Target appkey. When the extras carry an empty or missing appkey, onCreate replaces it with
     * MucSdk.appKey().
     */
    var mamAppkey: String? = null
    /**
     * Passed only to getUser in handlerBaseData.
     */
    var deptId: String? = null
    /**
     * Null until the getUser chain emits. refreshVCardExtInfo asserts it, which holds because that
     * method only runs later in the same chain.
     */
    var user: OrganizationUser? = null
    /**
     * Built in initRecyclerView with an empty OrganizationUser and filled by refreshVCardExtInfo.
     * The phone, SMS and mail handlers read their items from its model.
     */
    lateinit var adapter: VCardAdapter

    /**
     * Root of headerBinding, set in initRecyclerView. refreshVCard and invalidateOptionsMenu
     * assert it only once user is set, and user is only set after this assignment.
     */
    var header: View? = null

    lateinit var headerBinding: VcardHeaderBinding
    /**
     * Read once, when the VCardAdapter is constructed, so a change only takes effect if made
     * before initRecyclerView runs.
     */
    var baseMode: Boolean = false
    /**
     * Starts hidden. The details result in handlerBaseData shows or hides it.
     */
    var headerAdapter: HeaderAdapter? = null

    @McAspect
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Body only forwards to super.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Offers the card model's mail items in an action sheet and sends mail to the picked entry,
     * passing user?.cn. When MucSdk.canLogin() is false, only an error toast appears.
     */
    private fun clickEmail() {
        if (MucSdk.canLogin()) {
            val mailAdapter = McActionSheet.ListAdapter<VCardField>(adapter.getVCardModel()?.getMailItem())
            mailAdapter.setOnItemClickListener { _, _, field ->
                MailUtil.sendMail(this, user?.cn, field.toString())
            }
            McActionSheet.Builder().setAdapter(mailAdapter).build().show(supportFragmentManager)
        } else {
            ToastUtils.showShort(getActivity(), R.string.mc_get_user_info_error)
        }
    }

    /**
     * Chooses the direction from the local ContactBean state: a non-friend triggers requestAdd, a
     * friend triggers requestDelete. ext_info records which way was taken, and the event is
     * tracked when the request starts, not when it succeeds.
     */
    private fun clickFollow() {
        val bundle = Bundle()
        bundle.putString("module_name1", "插件")
        bundle.putString("module_name2", "个人详情卡片")
        bundle.putString("page_name", "个人详情卡片")
        bundle.putString("element_id", "click_button_starperson")
        bundle.putString("element_content", "星标联系人")
        bundle.putString("unique_id", "70000027")
        bundle.putString("page_eng_name", "page_personal_details")
        bundle.putString("user_number",uid)

        val contactBean = ContactBean.getInstance(context)
        if (!contactBean.isFriend(uid, mamAppkey)) {
            requestAdd()
            bundle.putString("ext_info", "开启")
        } else {
            requestDelete()
            bundle.putString("ext_info", "关闭")
        }

        AnalyticsTracker.track("user_behavior_event", bundle)
    }

    /**
     * Lists the card's phone items in an action sheet, each row titled by the field's own
     * title(context).
     */
    private fun clickPhoneCall() {
        AnalyticsTracker.track("contacts_click_call", null)
        val adapter = object : McActionSheet.ListAdapter<VCardField>(this@V5VCardActivity.adapter.getVCardModel()?.getPhoneItem()) {
            override fun getTitle(context: Context, option: VCardField): String {
                return option.title(context)
            }
        }

        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<VCardField> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, option: VCardField) {
                // Only VCardPhoneField entries whose label is the phone string resource go through
                // phoneCall, which tracks an extra call-mobile event before dialing. Every other
                // entry dials directly.
                if (option is VCardPhoneField && option.keyRes == R.string.p_contacts_vcard_label_phone) {
                    val context: Context = sheet.requireContext()
                    phoneCall(context, option.toString())
                } else {
                    //其他类型的不做特殊处理
                    PhoneUtils.dial(sheet.requireContext(), option.toString())
                }
            }

            fun phoneCall(context: Context, phoneNumber: String) {
                AnalyticsTracker.track("contacts_click_call_mobile", null)
                PhoneUtils.dial(context, phoneNumber)
            }
        })

        // The sheet only opens when the mobile of the user held by the VCardAdapter is non-empty.
        // Phone items alone are not enough; otherwise a no-mobile toast is shown.
        if (!TextUtils.isEmpty(this@V5VCardActivity.adapter.user.mobile))
            McActionSheet.Builder().setAdapter(adapter).build().show(supportFragmentManager)
        else
            ToastUtils.showLong(activity, getString(R.string.p_contacts_vcard_no_mobile_hints))

    }

    private fun clickSendMessage() {
        // Returns at once while the user has not loaded.
        user?: return
        // Looks up the existing chat sid between the viewed uid and the signed-in lastUid, then
        // makes it unique with the local and target appkeys.
        var sid: String? = ChatSessionManager.getInstance().getChatSid(uid, appContext.lastUid)
        if (user != null) {
            sid = ChatSessionManager.getInstance().createUniqueSid(sid, MIMClient.getAppKey(), user?.appkey)
        }

        // Opens the chat with the display name from OrgUtils, rollback 2, and the target appkey.
        V5ChatActivity.intent(this)
                .sid(sid)
                .uid(uid)
                .rollback(2)
                .name(if (user == null) uid else OrgUtils.getShowName(user!!))
                .appkey(mamAppkey)
                .start()
    }

    private fun clickSendSms() {
        // Needs a loaded user with a mobile number; otherwise the no-mobile toast is shown and
        // nothing starts.
        if (user == null || TextUtils.isEmpty(user!!.mobile)) {
            ToastUtils.showLong(activity, getString(R.string.p_contacts_vcard_no_mobile_hints))
            return
        }
        try {
            val intent: Intent
            // smsto: plus the number with an empty body. If no activity can handle the intent,
            // startActivity throws and the catch shows no_support_sms.
            intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + user!!.mobile))
            intent.putExtra("sms_body", "")
            startActivity(intent)
        } catch (ex: Exception) {
            ToastUtils.showShort(this, R.string.no_support_sms)
        }

    }

    /**
     * The cache key joins the signed-in empId and the viewed user's empId with an underscore, so
     * each viewer keeps a separate entry per person. handlerBaseData's onSuccess writes the same
     * key as Gson JSON.
     */
    private fun getExtCache(): VCardExtInfo? {
        val json = MMKVExtension.defaultMMKV().getString(MucSdk.empId()+"_"+user?.empId, "")
        return Gson().fromJson(json, VCardExtInfo::class.java)
    }

    /**
     * Shows user.photo at once when present, then fetches extended info for the uid and appkey.
     * The request is bound to the activity lifecycle.
     */
    private fun getHeadInfoData(user: OrganizationUser) {
        if (!TextUtils.isEmpty(user.photo)) {
            GlideUtil.loadHeadFromUrl(headerBinding.ivProfilePicture, user.photo)
        }

        Organization.getInstance(this).orgClient
                .getPersonalExtInfoObservable(mamAppkey, uid)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<Result<EmpExtInfo>>(this) {
                    override fun onSuccess(result: Result<EmpExtInfo>) {
                        // With data: saves the photo and signature locally, then replaces the
                        // signature that refreshVCard set from user with the fetched sign, using
                        // the default text when sign is blank.
                        if (result.data != null) {
                            updateProfile(result.data!!)
                            if (TextUtils.isEmpty(result.data!!.sign)) {
                                headerBinding.signature.text = resources.getString(R.string.p_contacts_vcard_default_signature)
                            } else {
                                headerBinding.signature.text = result.data!!.sign
                            }
                            // Clears Glide's request for this uid and appkey only after a
                            // successful fetch.
                            GlideUtil.clearRequest(context, uid!!, mamAppkey)
                        }
                    }

                    // Failures are ignored, so the header keeps what refreshVCard and the first
                    // photo load put there.
                    override fun onFailed(e: Throwable) {

                    }

                    override fun onFinal() {
                        // Reloads the avatar through loadContactHead for the same user.
                        GlideUtil.loadContactHead(headerBinding.ivProfilePicture, user, null)
                    }
                })
    }

    private fun handlerBaseData() {
        // The loading indicator is shown on subscribe and getUser runs on io. On the main thread
        // the chain stores the user, fills the header and starts getHeadInfoData. It then switches
        // back to io so the MMKV read and the details request stay off the main thread, and
        // returns to main for the UI.
        Organization.getInstance(this)
                .getUser(OrgRequestHeaderBuilder.max().withOtherPosition(), uid!!, mamAppkey, deptId)
                .doOnSubscribe { showLoading() }
                .subscribeOn(Schedulers.io())
                .concatMap(McFunction(context))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { user ->
                    this.user = user
                    // Fills name, signature and gender before the details arrive.
                    refreshVCard(headerBinding.medalList)
                    getHeadInfoData(user)
                }
                .observeOn(Schedulers.io())
                .concatMap {
                    val cache = getExtCache()
                    // Cached details are reused while younger than cacheInterval seconds. With
                    // cacheInterval 300 and an entry saved 200 000 ms ago, 200000 < 300000, so no
                    // request is made; at 301 000 ms the request runs. A lastUpdateTime of zero or
                    // less always forces a request.
                    if (cache != null
                            && cache.lastUpdateTime > 0
                            && System.currentTimeMillis() - cache.lastUpdateTime < cache.cacheInterval * 1000) {
                        // The cache is wrapped in a Result so both branches emit the same type.
                        val result = Result.empty<VCardExtInfo>()
                        result.data = cache
                        Observable.just(result)
                    } else {
                        // The access check sends the device locale string and the user's empId.
                        Organization.getInstance(this@V5VCardActivity).orgClient
                                .checkUserDetailAccess(LocaleHelper.getLocale(context).toString(), it.empId)
                                .onErrorResumeNext(object : AbstractOnHttpError<VCardExtInfo>(context) {
                                    override fun report(context: Context, e: Throwable) {
                                    }

                                    override fun apply(throwable: Throwable): ObservableSource<Result<VCardExtInfo>> {
                                        super.apply(throwable)
                                        return Observable.just(Result.empty())
                                    }

                                })
                    }
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<Result<VCardExtInfo>>(context) {
                    override fun onSuccess(result: Result<VCardExtInfo>) {
                        // A failed fetch arrives as an empty result and falls back as onFailed does.
                        if (result.data == null) {
                            this@V5VCardActivity.getExtCache()?.let {
                                this@V5VCardActivity.refreshVCardExtInfo(it)
                            }
                            // Null data hides both the list and the bottom bar even when a cached
                            // entry was just applied.
                            headerAdapter?.setVisible(false)
                            findViewById<LinearLayout>(ConnectR.id.bottom_bar)?.visibility = View.GONE
                            return
                        }
                        // The fetch time is stamped before saving, giving the cache age check a
                        // base on the next open.
                        result.data.lastUpdateTime = System.currentTimeMillis()
                        MMKVExtension.defaultMMKV().putString(MucSdk.empId()+"_"+user?.empId, Gson().toJson(result.data))
                        this@V5VCardActivity.refreshVCardExtInfo(result.data!!)
                        headerAdapter?.setVisible(true)
                        findViewById<LinearLayout>(ConnectR.id.bottom_bar)?.visibility = View.VISIBLE
                    }

                    // An IgnoreException raises no toast; every other failure does.
                    override fun showToast(e: Throwable): Boolean {
                        return e !is IgnoreException
                    }

                    override fun onFailed(e: Throwable) {
                        this@V5VCardActivity.getExtCache()?.let {
                            this@V5VCardActivity.refreshVCardExtInfo(it)
                        }
                        // An IgnoreException keeps the list and bottom bar visible; any other
                        // failure hides both. Either way, cached details are applied first when
                        // they exist.
                        headerAdapter?.setVisible(e is IgnoreException)
                        findViewById<LinearLayout>(ConnectR.id.bottom_bar)?.visibility = if (e is IgnoreException) View.VISIBLE else View.GONE
                        MLog.e(e)
                    }

                    override fun onFinal() {
                        // Called when the load ends, closing the dialog shown through
                        // doOnSubscribe.
                        hideTipsDialog()
                    }
                })
    }

    /**
     * Wires the header and buttons, builds the adapters, registers for access changes and only
     * then starts loading. It must run after headerBinding is inflated.
     */
    private fun initRecyclerView() {
        header = headerBinding.root
        headerBinding.ivProfilePicture.setOnClickListener {
            ProfilePictureFragment.show(this@V5VCardActivity, headerBinding.ivProfilePicture, uid!!, mamAppkey, false)
        }

        // throttleFirst keeps only the first tap in each one-second window, so a double tap opens
        // one chat.
        RxView.clicks(findViewById<TextView>(ConnectR.id.btn_chat))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    clickSendMessage()
                    report("发信息","click_button_chat","70000030")
                }

        // The event is tracked even when clickSendSms returned early for a missing mobile.
        RxView.clicks(findViewById<TextView>(ConnectR.id.btn_sms))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    clickSendSms()
                    val bundle = Bundle()
                    bundle.putString("module_name1", "插件")
                    bundle.putString("module_name2", "个人详情卡片")
                    bundle.putString("page_name", "个人详情卡片")
                    bundle.putString("unique_id", "70000031")
                    bundle.putString("page_eng_name", "page_personal_details")
                    bundle.putString("element_id", "click_button_message")
                    bundle.putString("object_type", "user_number")
                    bundle.putString("object_name", user?.uid)
                    bundle.putString("element_content", "短信")
                    AnalyticsTracker.track("user_behavior_event", bundle)
                }

        // As with SMS, the event is tracked whether or not the action sheet opens.
        RxView.clicks(findViewById<TextView>(ConnectR.id.btn_call))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    clickPhoneCall()
                    val bundle = Bundle()
                    bundle.putString("module_name1", "插件")
                    bundle.putString("module_name2", "个人详情卡片")
                    bundle.putString("page_name", "个人详情卡片")
                    bundle.putString("unique_id", "70000032")
                    bundle.putString("page_eng_name", "page_personal_details")
                    bundle.putString("element_id", "click_button_call")
                    bundle.putString("object_type", "user_number")
                    bundle.putString("object_name", user?.uid)
                    bundle.putString("element_content", "呼叫")
                    AnalyticsTracker.track("user_behavior_event", bundle)
                }

        // Tracked after clickEmail, even when it only showed the login error toast.
        RxView.clicks(findViewById<TextView>(ConnectR.id.btn_mail))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    clickEmail()
                    val bundle = Bundle()
                    bundle.putString("module_name1", "插件")
                    bundle.putString("module_name2", "个人详情卡片")
                    bundle.putString("page_name", "个人详情卡片")
                    bundle.putString("unique_id", "70000033")
                    bundle.putString("page_eng_name", "page_personal_details")
                    bundle.putString("element_id", "click_button_sendemail")
                    bundle.putString("object_type", "user_number")
                    bundle.putString("object_name", user?.uid)
                    bundle.putString("element_content", "发邮件")
                    AnalyticsTracker.track("user_behavior_event", bundle)
                }

        // The adapter starts with an empty user so the RecyclerView can attach before loading. The
        // wrapping HeaderAdapter stays hidden until the details result decides.
        adapter = VCardAdapter(OrganizationUser(), baseMode)
        headerAdapter = HeaderAdapter(header, adapter).apply {
            setVisible(false)
        }

        val recyclerView = findViewById<RecyclerView>(ConnectR.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = headerAdapter
        // refreshAccess is called through this lifecycle-bound registration.
        UserAppAccess.addObserver(lifecycle, this)
        // Loading starts last, because its callbacks use adapter, headerAdapter and header.
        handlerBaseData()

    }

    // Empty hook; behaviour is attached through @McAspect.
    @McAspect
    private fun customHeader(header: View, user: OrganizationUser) {
    }

    override fun isSupportDarkMode(): Boolean = true

    /**
     * Sets name and signature from the loaded user, using the default text when the signature is
     * blank. It then runs customHeader and rebuilds the menu.
     */
    private fun refreshVCard(recyclerView: RecyclerView) {
        if (user != null) {
            customHeader(header!!, user!!)
            headerBinding.tvName.text = OrgUtils.getShowName(user!!)
            if (!TextUtils.isEmpty(user!!.signature)) {
                headerBinding.signature.text = user!!.signature
            } else {
                headerBinding.signature.text = resources.getString(R.string.p_contacts_vcard_default_signature)
            }
            this.invalidateOptionsMenu()
        }

        // Gender "1" picks the p_me_male icon and "2" the p_me_female icon. Anything else, null
        // included, hides the icon.
        when (user?.gender) {
            "1" -> headerBinding.ivGender.setImageResource(R.drawable.p_me_male)

            "2" -> headerBinding.ivGender.setImageResource(R.drawable.p_me_female)
            else -> {
                headerBinding.ivGender.visibility = View.GONE
            }
        }
    }

    private fun refreshVCardExtInfo(data: VCardExtInfo) {
        // Rebuilds the card rows from the loaded user plus the details, and the checks below read
        // the rebuilt model.
        adapter.refresh(context, user!!, data)

        val phoneNum = adapter.getVCardModel()?.getPhoneItem()
        // Call and SMS buttons are shown together only when the model has at least one phone item.
        if (!phoneNum.isNullOrEmpty()) {
            findViewById<TextView>(ConnectR.id.btn_call)?.visibility = View.VISIBLE
            findViewById<TextView>(ConnectR.id.btn_sms)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ConnectR.id.btn_call)?.visibility = View.GONE
            findViewById<TextView>(ConnectR.id.btn_sms)?.visibility = View.GONE
        }

        // The mail button needs all three: email access, the mail module present, and at least one
        // mail item.
        if (UserAppAccess.hasEmailAccess() && ClassUtil.isMailPresent()) {
            if (adapter.getVCardModel()?.getMailItem()?.isNotEmpty() == true)
                findViewById<TextView>(ConnectR.id.btn_mail)?.visibility = View.VISIBLE
            else
                findViewById<TextView>(ConnectR.id.btn_mail)?.visibility = View.GONE
        } else {
            findViewById<TextView>(ConnectR.id.btn_mail)?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // headerBinding is inflated below, before initRecyclerView, which reads it.
        setContentView(R.layout.p_contacts_activity_vcard)
        val bundle = Bundle().apply {
            putString("module_name1","插件")
            putString("module_name2","个人详情卡片")
            putString("page_name","个人详情卡片")
            putString("page_eng_name","page_personal_details")
            putString("unique_id","70000023")
        }
        AnalyticsTracker.track("page_view",bundle)
        headerBinding = VcardHeaderBinding.inflate(layoutInflater)
        intent?.extras?.let {
            uid = it.getString("uid")
            mamAppkey = it.getString("appkey")
            deptId = it.getString("deptId")
            // Without this fallback, the getUser, contact and share calls would receive an empty
            // appkey.
            if (TextUtils.isEmpty(mamAppkey)) {
                mamAppkey = MucSdk.appKey()
            }
        }

        // Handled items return true; anything else returns false, leaving the click to other
        // handling.
        toolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_follow -> {
                    clickFollow()
                }
                R.id.action_share -> {
                    // Opens MyQrCodeActivity for the viewed uid and appkey.
                    val cardIntent = Intent(this, MyQrCodeActivity::class.java)
                    cardIntent.putExtra("uid", uid)
                    cardIntent.putExtra("appkey", mamAppkey)
                    startActivity(cardIntent)
                    val bundle = Bundle()
                    bundle.putString("module_name1", "插件")
                    bundle.putString("module_name2", "个人详情卡片")
                    bundle.putString("page_name", "个人详情卡片")
                    bundle.putString("unique_id", "70000036")
                    bundle.putString("page_eng_name", "page_personal_details")
                    bundle.putString("element_id", "click_button_personal_card")
                    bundle.putString("object_type", "user_number")
                    bundle.putString("object_name", user?.uid)
                    bundle.putString("element_content", "个人二维码")
                    AnalyticsTracker.track("user_behavior_event", bundle)
                }
                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
            return@setOnMenuItemClickListener true
        }
        initRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clears the menu before inflating, so repeated rebuilds do not duplicate items.
        menu?.clear()
        menuInflater.inflate(R.menu.p_contacts_menu_vcard, menu)
        return true
    }

    /**
     * Delivered on the main thread. It closes the tips dialog and rebuilds the menu so the follow
     * icon follows the new contact state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ContactChangeEvent.ChangeEvent) {
        hideTipsDialog()
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu was just re-inflated with the resource's default icon, and only a local friend
        // match switches follow to the "on" icon.
        super.onPrepareOptionsMenu(menu)
        menu?:return true
        val item = menu.findItem(R.id.action_follow)
        if (ContactBean.getInstance(context).isFriend(uid, mamAppkey) && item != null) {
            item.setIcon(R.drawable.p_contacts_vcard_follow_on)
        }
        return true
    }

    override fun invalidateOptionsMenu() {
        // Every rebuild also reruns customHeader once the user has loaded.
        super.invalidateOptionsMenu()
        if (user != null)
            customHeader(header!!, user!!)
    }

    /**
     * Adds the viewed user to the signed-in user's contacts. On success, map posts AddContactEvent
     * on the io thread, since it runs before observeOn. The main thread then rebuilds the menu and
     * shows a toast.
     */
    private fun requestAdd() {
        Organization.getInstance(context).orgClient
                .addContact(MucSdk.appKey(), MucSdk.uid(), uid, mamAppkey, null)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<Result<Void>>())
                .map {
                    if (it.isSuccess) {
                        EventBus.getDefault().post(ContactChangeEvent.AddContactEvent())
                    }
                    return@map it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<*>>(applicationContext) {
                    override fun onSuccess(result: Result<*>) {
                        invalidateOptionsMenu()
                        ToastUtils.showShort(this@V5VCardActivity,R.string.p_contacts_vcard_add_friend_success)
                    }

                    override fun report(context: Context, e: Throwable) {
                    }

                    // Returning true lets error toasts show; onFailed only logs.
                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }
                })
    }

    /**
     * Same flow as requestAdd, but on success it also removes the contact from the local
     * ContactBean. That happens on io, before onSuccess rebuilds the menu, so isFriend already
     * reads false there.
     */
    private fun requestDelete() {
        Organization.getInstance(context)
                .orgClient
                .removeContact(MucSdk.appKey(), MucSdk.uid(), uid, mamAppkey)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<Result<Void>>())
                .map {
                    if (it.isSuccess) {
                        EventBus.getDefault().post(ContactChangeEvent.RemoveContactEvent())
                        ContactBean.getInstance(context).removeContact(uid, mamAppkey)
                    }
                    return@map it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<*>>(applicationContext) {
                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }

                    override fun report(context: Context, e: Throwable) {
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }

                    override fun onSuccess(result: Result<*>) {
                        invalidateOptionsMenu()
                        ToastUtils.showShort(this@V5VCardActivity,R.string.p_contacts_vcard_delete_friend_success)
                    }
                })
    }

    /*更新用户信息*/
    private fun updateProfile(extInfo: EmpExtInfo) {
        // Writes the fetched photo and signature into the local user table on io. Errors are only
        // logged, and the subscription is disposed with the lifecycle.
        Observable.fromCallable<Boolean> {
            OrgDaoFactory.getUserDao(context).updateUserPhoto(uid, mamAppkey, extInfo.headPhoto)
            OrgDaoFactory.getUserDao(context).updateUserSignature(uid, mamAppkey, extInfo.sign)
            true
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(Functions.emptyConsumer<Any>(), Consumer<Throwable> { MLog.e(it) })
    }

    /**
     * Acts only when org watermarks are enabled. baseViewContent gets a name watermark for the
     * signed-in user when watermark access and login allow it; otherwise it is wrapped with a null
     * drawable.
     */
    override fun refreshAccess() {
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            if (UserAppAccess.hasOrgWaterMark() && MucSdk.canLogin()) {
                WaterContainer.wrap(findViewById<CardView>(ConnectR.id.baseViewContent),
                        buildNameWaterMark(context, MucSdk.uid(), MucSdk.curUserInfo()!!.name))

            } else {
                WaterContainer.wrap(findViewById<CardView>(ConnectR.id.baseViewContent), null as Drawable?)
            }
        }
    }

    /**
     * Shared event builder for the chat button. It uses the uid field as object_name, where the
     * inline bundles use user?.uid.
     */
    private fun report(content: String,elementId:String,unique_id:String) {
        val bundle = Bundle()
        bundle.putString("module_name1", "插件")
        bundle.putString("module_name2", "个人详情卡片")
        bundle.putString("page_name", "个人详情卡片")
        bundle.putString("unique_id",unique_id)
        bundle.putString("page_eng_name", "page_personal_details")
        bundle.putString("element_id", elementId)
        bundle.putString("object_type", "user_number")
        bundle.putString("object_name", uid)
        bundle.putString("element_content", content)
        AnalyticsTracker.track("user_behavior_event", bundle)
    }
}
