/*
 * Runs the manual sign-in screen. It binds the username and password fields and enables the login
 * button only while both hold text. On a click it cleans and checks the input, records the
 * username, tears down earlier session state, and calls the password login off the main thread. A
 * success passes the returned login data to the DeviceBindFragment attached in onAttach, so that
 * attach must come before any result arrives. Failures with certain server error codes open
 * dialogs and all others show toasts. View creation also starts any pending data-erase job and
 * shows a loader while it waits.
 */
package com.drarezo.start.fragment

import android.content.Context
import android.content.Intent
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.textfield.TextInputEditText
import com.drarezo.base.BaseApplication
import com.drarezo.base.BaseFragment
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.error.ErrorHandler
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.bean.LoginHrefBean
import com.drarezo.start.bean.PocBean
import com.drarezo.start.widget.LanguageOptionAdapter
import com.drarezo.start.widget.LoginPwdTextWatcher
import com.drarezo.start.widget.LoginUserTextWatcher
import com.drarezo.sticker.core.StickerCore
import com.drarezo.util.DeviceUtils
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.LocaleHelper
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.ConfigBean
import com.branoro.bean.ErrorTipBean
import com.branoro.mmp2.R
import com.branoro.core.impl.Organization
import com.branoro.fragment.McDialogFragment
import com.branoro.job.DataEraseJob
import com.branoro.serviceno.bean.ServiceBean

import com.jakewharton.rxbinding2.view.RxView
import app.eventbus.analytics.AnalyticsTracker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class LoginFragment : BaseFragment() {
    @JvmField
    @BindView(R.id.login_pwd_clear)
    var pwdClearBtn: ImageButton? = null
    @JvmField
    @BindView(R.id.login_user_clear)
    var userClearBtn: ImageButton? = null
    @JvmField
    @BindView(R.id.login)
    var loginBtn: Button? = null
    @JvmField
    @BindView(R.id.layout_language)
    var languageLayout: View? = null
    @JvmField
    @BindView(R.id.login_language)
    var languageTV: TextView? = null
    @JvmField
    @BindView(R.id.login_version)
    var versionTV: TextView? = null

    @JvmField
    @BindView(R.id.login_pwd_show)
    var pwdShowBtn: ImageButton? = null

    @JvmField
    @BindView(R.id.login_username_et)
    var usernameET: TextInputEditText? = null

    @JvmField
    @BindView(R.id.login_password_et)
    var passwordET: TextInputEditText? = null

    @JvmField
    @BindView(R.id.p_start_login_logo_layout)
    var logoLayout: RelativeLayout? = null

    @JvmField
    @BindView(R.id.login_input_layout)
    var inputLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.poc_setting)
    var pocSettingTV: TextView? = null

    @JvmField
    @BindView(R.id.login_href_left)
    var loginHrefLeft: LinearLayout? = null

    @JvmField
    @BindView(R.id.login_href_center)
    var loginHrefCenter: LinearLayout? = null

    @JvmField
    @BindView(R.id.login_href_right)
    var loginHrefRight: LinearLayout? = null

    /**
     * Set in onAttach and dereferenced with !! in the login success callback, so a login result
     * must never arrive before attach.
     */
    var deviceBindFragment: DeviceBindFragment? = null
    /**
     * Filled only by newInstance; when it is still null, onViewCreated falls back to the username
     * that clickLogin saved under sys_last_login_page_username.
     */
    private var extraUsername: String? = null
    /**
     * Filled only by newInstance; no saved value backs it, so without an argument the password
     * field starts empty.
     */
    private var extraPassword: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the layout and binds the annotated fields to its views; onViewCreated relies on
     * these bindings.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    @McAspect
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.rootView.findViewById<View>(android.R.id.content)!!.setBackgroundColor(Color.WHITE)
        versionTV!!.text = String.format("V%s", "6.0.0.230417001")
        // Keeps only the first three dot-separated parts, so 6.0.0.230417001 is shown as V6.0.0; a
        // string with fewer than three parts keeps the full form set above.
        val strings = "6.0.0.230417001".split(Regex("\\.")).toTypedArray()
        if (strings.size >= 3) {
            versionTV!!.text = String.format("V%s", strings[0] + "." + strings[1] + "." + strings[2])
        }
        LoginHrefBean(getContext()).init(loginHrefLeft, loginHrefCenter, loginHrefRight).getLoginHref(this)
        // This key is written by clickLogin on each accepted attempt, so the field shows the last
        // username that passed validation.
        if (extraUsername == null) {
            extraUsername = ConfigBean.getInstance().get("sys_last_login_page_username")
        }
        // Starts with the masked singleton; togglePassword tells the current state apart by
        // comparing against this same instance.
        passwordET!!.transformationMethod = PasswordTransformationMethod.getInstance()
        // Both watchers call checkAccountPasswordLength on every edit, including the setText calls
        // below, so the button state already matches any prefilled values.
        usernameET!!.addTextChangedListener(object : LoginUserTextWatcher(usernameET, userClearBtn) {
            override fun afterTextChanged(s: Editable?) {
                checkAccountPasswordLength()
            }
        })
        usernameET!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        passwordET!!.addTextChangedListener(object : LoginPwdTextWatcher(passwordET, pwdClearBtn, pwdShowBtn) {
            override fun afterTextChanged(s: Editable?) {
                checkAccountPasswordLength()
            }
        })
        passwordET!!.imeOptions = EditorInfo.IME_ACTION_GO
        // Sends the keyboard Go action to the login button's click listener, so it goes through
        // the same throttled stream as a tap.
        passwordET!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginBtn!!.callOnClick()
                    return true
                }
                return false
            }
        })
        // The underline views are looked up on each focus change and marked selected while their
        // field has focus.
        usernameET!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val userUnderlineView = requireView().findViewById<View>(R.id.username_underline)!!
                userUnderlineView.isSelected = hasFocus
            }
        }
        passwordET!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val passwordUnderlineView = this@LoginFragment.view!!.findViewById<View>(com.branoro.connect.R.id.password_underline)!!
            passwordUnderlineView.isSelected = hasFocus
        }
        //设置默认显示的账号
        usernameET!!.setText(extraUsername)
        // Puts the cursor after the prefilled username instead of at the start.
        if (!TextUtils.isEmpty(extraUsername)) {
            usernameET!!.setSelection(extraUsername!!.length)
        }
        //设置默认显示的密码
        passwordET!!.setText(extraPassword)
        // When a username is prefilled, focus moves to the password field so the user can type it
        // straight away; otherwise the username field gets focus.
        if (!TextUtils.isEmpty(extraUsername)) {
            passwordET!!.setSelection(if (TextUtils.isEmpty(extraPassword)) 0 else extraPassword!!.length)
            passwordET!!.requestFocus()
        } else {
            usernameET!!.setSelection(if (extraUsername == null) 0 else extraUsername!!.length)
            usernameET!!.requestFocus()
        }
        PocBean.click(pocSettingTV!!, requireActivity())

        initLanguageTV(languageLayout)
        // throttleFirst handles only the first click in each one-second window, so double taps
        // cannot start two logins; bindToLifecycle ends the subscription with the fragment.
        RxView.clicks(loginBtn!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe { clickLogin() }
        RxView.clicks(languageLayout!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe { clickLanguage() }
        // The show/hide toggle uses a shorter 500 ms window so quick toggling still responds.
        RxView.clicks(pwdShowBtn!!)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe { togglePassword() }
        RxView.clicks(userClearBtn!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe { usernameET!!.setText("") }
        RxView.clicks(pwdClearBtn!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe { passwordET!!.setText("") }
        RxView.clicks(versionTV!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe { clickVersion() }
        // Runs last, after all listeners are set, so the erase loader appears over a fully built
        // screen.
        checkDataErase()
    }

    /**
     * Acts only when DataEraseJob reports a pending erase. The WorkInfo LiveData is fetched on the
     * io scheduler and observed on the main thread, because LiveData.observe must be called on the
     * main thread. The observer is tied to viewLifecycleOwner, so it stops when the view is
     * destroyed.
     */
    private fun checkDataErase() {
        if (DataEraseJob.hasPendingDataErase(requireContext())) {
            val workId = DataEraseJob.enqueueDataErase(requireContext())
            Observable.fromCallable { WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workId) }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { liveData: LiveData<WorkInfo> ->
                    liveData.observe(viewLifecycleOwner, Observer<WorkInfo> { info: WorkInfo? ->
                        if (info != null) {
                            // ENQUEUED shows the erase loader. RUNNING leaves it in place. Any
                            // other state hides it, and only SUCCEEDED restarts the app.
                            if (info.state == WorkInfo.State.ENQUEUED) {
                                showLoading(getString(R.string.mc_erasing_data), false)
                            } else if (info.state != WorkInfo.State.RUNNING) {
                                hideTipsDialog()
                                if (info.state == WorkInfo.State.SUCCEEDED) {
                                    DataEraseJob.restartApp(BaseApplication.getInstance())
                                }
                            }
                        }
                    })
                })
        }
    }

    private fun clickVersion() {
    }

    /**
     * Locale.SIMPLIFIED_CHINESE.language is "zh" and Locale.JAPAN.language is "ja". Any other
     * value, including null, shows EN.
     */
    @McAspect
    private fun initLanguageTV(languageLayout: View?) {
        val language = LocaleHelper.getLanguage(context)
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.language, language)) {
            languageTV!!.text = "ZH"
        } else if (TextUtils.equals(Locale.JAPAN.language, language)) {
            languageTV!!.text = "JP"
        } else {
            languageTV!!.text = "EN"
        }
    }

    /**
     * Picking a language stores the locale on the application context, then starts LoginActivity
     * in a new, cleared task with the trimmed field contents so typed input carries over, and
     * finishes the current activity.
     */
    private fun clickLanguage() {
        val adapter = LanguageOptionAdapter(requireActivity())
        adapter.languageListener = { holder: McActionSheet.ItemHolder?, name: String?, language: String ->
            LocaleHelper.setLocale(requireActivity().applicationContext, language)
            languageTV!!.text = language.uppercase(Locale.getDefault())
            LoginActivity.intent(activity)
                .user(usernameET!!.text.toString().trim { it <= ' ' })
                .password(passwordET!!.text.toString().trim { it <= ' ' })
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start()
            requireActivity().finish()
        }
        McActionSheet.Builder()
            .setAdapter(adapter)
            .build()
            .show(fragmentManager)
    }

    /**
     * The button is enabled only when both fields are non-empty. The background color is switched
     * along with the enabled state, so the two always change together.
     */
    fun checkAccountPasswordLength() {
        if (usernameET?.text.toString().length > 0 && passwordET?.text.toString().length > 0) {
            loginBtn?.isEnabled = true
            loginBtn?.setBackgroundColor(ContextCompat.getColor(requireContext(), com.exmidea.R.color.A06))
        } else {
            loginBtn?.isEnabled = false
            loginBtn?.setBackgroundColor(Color.parseColor("#B204A0EE"))
        }
    }

    /**
     * Whitespace is removed everywhere, not just at the ends, so " a b c " becomes "abc". The
     * checks run in order: empty username, empty password, length under four, then network. For
     * example "ab c" becomes "abc", has length 3, and is rejected as too short.
     */
    fun clickLogin() {
        var username = usernameET!!.text.toString()
        username = username.trim { it <= ' ' }.replace(Regex("\\s*"), "")
        val password = passwordET!!.text.toString().trim { it <= ' ' }.replace(Regex("\\s*"), "")
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(requireContext(), R.string.login_username_cannot_be_empty)
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(requireContext(), R.string.login_password_cannot_be_empty)
            return
        }
        if (password.length < 4) {
            ToastUtils.showShort(requireContext(), R.string.login_password_short)
            return
        }
        if (!NetworkUtils.isConnected(requireContext())) {
            ToastUtils.showShort(requireContext(), R.string.tips_network_fail)
            return
        }
        // Writes the cleaned values back so the fields show exactly what is sent.
        usernameET!!.setText(username)
        passwordET!!.setText(password)
        passwordET!!.setSelection(password.length)
        passwordET!!.requestFocus()
        // Saved before the request, so a failed attempt still prefills this username next time.
        ConfigBean.getInstance().config("sys_last_login_page_username", username)
        KeyboardUtils.hideSoftInput(requireActivity())
        login(username, password)
    }

    /**
     * Each teardown step has its own try block, so an exception in one is logged and the later
     * steps still run. StickerCore is destroyed only if it was initialized.
     */
    fun closeDb() {
        try {
            Organization.getInstance(context).redirect()
        } catch (e: Exception) {
            MLog.e(e)
        }
        try {
            ServiceBean.doLogout()
        } catch (e: Exception) {
            MLog.e(e)
        }
        try {
            MucSdk.clearLoginInfo()
        } catch (e: Exception) {
            MLog.e(e)
        }
        try {
            if (StickerCore.isInitialized()) StickerCore.getInstance().destroy()
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * Logs an analytics event and stores the username in private preferences, then builds the
     * login chain. The filter drops the emission if the fragment has no activity. doOnSubscribe
     * clears the earlier session and shows the loader before the request runs.
     */
    private fun login(username: String, password: String) {
        AnalyticsTracker.track("log_manual", null)
        requireActivity().getSharedPreferences("username_pref", Context.MODE_PRIVATE).edit()
            .putString("LOGIN_USERNAME", username).apply()
        Observable.just(username)
            .filter {
                activity != null
            }
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .doOnSubscribe {
                closeDb()
                showLoading()
            }
            .doOnError { hideTipsDialog() }
            .map { DeviceUtils.getAndroidID(Objects.requireNonNull(requireContext())) }
            .flatMap {
                // Clears the sys_login_from_h5 flag just before the password login request is
                // made.
                ConfigBean.getInstance().config("sys_login_from_h5", false)
                MucSdk.getInstance().pwdLogin(username, password)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<LoginInfo>>(requireContext()) {
                // McHttpException failures are handled by errorCode. Three codes open an
                // ErrorTipDialog with a specific message, and any other code shows a toast built
                // by ErrorTipBean.
                override fun onFailed(throwable: Throwable) {
                    if (throwable is McHttpException) {
                        val e = throwable
                        when (e.errorCode) {
                            61003 -> {
                                val errorMsg = getString(R.string.p_start_password_error)
                                ErrorTipDialog.newInstance(errorMsg).show(childFragmentManager)
                            }
                            61021 -> {
                                // Uses 10 minutes unless the exception carries a LoginInfo, in
                                // which case its loginLimitTime is formatted into the message, for
                                // example 30 when that field is 30.
                                var minute = 10
                                if (e.data is LoginInfo) {
                                    val info = e.data as LoginInfo
                                    minute = info.loginLimitTime
                                }
                                val lockMsg = getString(R.string.p_start_login_error_time, minute)
                                ErrorTipDialog.newInstance(lockMsg).show(childFragmentManager)
                            }
                            61008 -> {
                                val userDisableMsg = getString(R.string.p_start_username_error)
                                ErrorTipDialog.newInstance(userDisableMsg).show(childFragmentManager)
                            }
                            else -> ToastUtils.showLong(context,
                                    ErrorTipBean.getErrorMsg(getAppContext<BaseApplication>(), throwable))
                        }
                    } else {
                        // For other throwables ErrorHandler.showError goes first; the generic
                        // toast appears only when it returns false.
                        if (!ErrorHandler.showError(context, throwable)) {
                            ToastUtils.showLong(context,
                                    ErrorTipBean.getErrorMsg(getAppContext<BaseApplication>(), throwable))
                        }
                    }
                }

                override fun onSuccess(result: Result<LoginInfo>) {
                    // Hands result.data to the DeviceBindFragment attached in onAttach, which
                    // continues the flow after sign-in.
                    deviceBindFragment!!.onLoginSuccess(result.data)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }
            })
    }

    /**
     * The message is read from the arguments bundle, which the fragment framework restores when
     * the dialog is recreated, so newInstance must always be used to build it.
     */
    class ErrorTipDialog : McDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val msgTip = requireArguments().getString(ARG_MSG)
            return AlertDialog.Builder(
                    requireContext()).setMessage(msgTip).setPositiveButton(R.string.p_favorites_known) { dialog, which -> dialog.dismiss() }.create()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            const val ARG_MSG = "msg"

            /**
             * Stores the message under ARG_MSG so onCreateDialog can read it back with
             * requireArguments.
             */
            @JvmStatic
            fun newInstance(msg: String): ErrorTipDialog {
                val fragment = ErrorTipDialog()
                val bundle = Bundle()
                bundle.putString(ARG_MSG, msg)
                fragment.arguments = bundle
                return fragment
            }
        }
    }

    /**
     * The current state is found by comparing against the two transformation singletons. Masked
     * becomes plain with the invisible icon, and plain becomes masked with the visible icon. Any
     * other transformation, including null, does nothing. The cursor is put back at the end, and
     * the clear button is shown in both cases.
     */
    private fun togglePassword() {
        if (passwordET!!.transformationMethod != null && passwordET!!.transformationMethod == PasswordTransformationMethod.getInstance()) {
            pwdShowBtn!!.setImageResource(R.drawable.p_start_login_invisible)
            passwordET!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            passwordET!!.setSelection(passwordET!!.editableText.length)
            pwdClearBtn!!.visibility = View.VISIBLE
        } else if (passwordET!!.transformationMethod != null && passwordET!!.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            pwdShowBtn!!.setImageResource(R.drawable.p_start_login_visible)
            passwordET!!.transformationMethod = PasswordTransformationMethod.getInstance()
            passwordET!!.setSelection(passwordET!!.editableText.length)
            pwdClearBtn!!.visibility = View.VISIBLE
        }
    }

    /**
     * Attaches DeviceBindFragment to the host activity. This runs before onViewCreated, so it is
     * in place before any login can start.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        deviceBindFragment = DeviceBindFragment.attach(requireActivity())
    }

    /**
     * The given values are written straight into fields, not into the arguments bundle.
     * onViewCreated reads them once to prefill the inputs, using the saved username when no
     * username is given.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(extraUser: String? = null, extraPwd: String? = null): LoginFragment {
            val fragment = LoginFragment()
            fragment.extraUsername = extraUser
            fragment.extraPassword = extraPwd
            return fragment
        }
    }
}
