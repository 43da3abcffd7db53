/*
 * Shows the privacy terms in a WebView inside an alert dialog and sends the user's choice to the
 * server. start shows the fragment and stores the page URL in the shared LOAD_URL, which onShow
 * reads once the dialog's layout exists. Agreeing posts true at once, while disagreeing asks for
 * confirmation first. setAgree records the choice in SettingBean only when the server reports
 * success, and a confirmed refusal also starts LogoutActivity.
 */
package com.drarezo

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.eventbus.HttpClients
import com.drarezo.base.LifecycleDialogFragment
import com.drarezo.biz.model.AgreeResult
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.start.activity.LogoutActivity
import com.drarezo.util.AppUtils
import com.drarezo.util.LocaleHelper
import com.branoro.ConnectApplication
import com.branoro.bean.SettingBean
import com.branoro.commonui.type.UserAgentType
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PrivacyDialog : LifecycleDialogFragment() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            var dialog = AlertDialog.Builder(context!!)
                .setView(R.layout.mc_view_privacy_clause_dialog)
                .setPositiveButton(R.string.mc_setting_about_agree, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog_: DialogInterface, which: Int) {
                        setAgree(ConnectApplication.getInstance(), true)
                    }
                })
                .setNegativeButton(R.string.mc_setting_about_disagree, object : DialogInterface.OnClickListener {
                    // Disagreeing sends nothing yet. A second dialog asks for confirmation, only
                    // its OK button posts false, and its cancel button just closes it.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        AlertDialog.Builder(this@PrivacyDialog.requireContext())
                            .setMessage(R.string.mc_setting_about_disagree_message)
                            .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    setAgree(ConnectApplication.getInstance(), false)
                                }
                            }).setNegativeButton(R.string.cancel, null).show()
                    }
                })
                .create()
            // The WebView is looked up in onShow because a view given by layout id is inflated
            // only when the dialog is shown.
            dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialog1: DialogInterface) {
                    var webView = dialog.findViewById<WebView>(R.id.webview)
                    if (null != webView) {
                        var webSettings = webView.settings
                        webSettings.javaScriptEnabled = true
                        webView.isHorizontalScrollBarEnabled = false
                        webView.isVerticalScrollBarEnabled = false
                        val settings = webView.settings
                        val version = String.format(
                            UserAgentType.LINK.agent, AppUtils.getVersionName(
                                dialog.context
                            ), LocaleHelper.getLanguage(dialog.context), this@PrivacyDialog.requireActivity()
                                .packageName
                        )
                        // Appends a tag and then a version string built from the LINK agent
                        // pattern with the app version name, language and package name.
                        settings.userAgentString = settings.userAgentString + String.format("/mideaConnect %s", version)
                        settings.javaScriptEnabled = true
                        // Replaces the ${locale} placeholder with the locale's toString; for
                        // example, terms_${locale}.html with en_US becomes terms_en_US.html. The
                        // result is written back to LOAD_URL, so later shows find no placeholder
                        // until start assigns a new URL.
                        LOAD_URL = LOAD_URL.replace(
                            "\${locale}", LocaleHelper.getLocale(
                                dialog.context
                            ).toString(), false
                        )
                        webView.loadUrl(LOAD_URL)
                    }
                }
            })
            return dialog
        }

        /**
         * If super.show throws, the fragment is added through a transaction that allows state loss instead.
         */
        override fun show(manager: FragmentManager, tag: String?) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, at the cost of the dialog not being part of that saved state.
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.add(this, tag)
                fragmentTransaction.commitAllowingStateLoss()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            @JvmStatic
            fun start(fragmentManager: FragmentManager, url: String) {
                PrivacyDialog().show(fragmentManager, PrivacyDialog::class.java.simpleName)
                // LOAD_URL is assigned after show because show only commits a fragment
                // transaction; the dialog is built and shown later, when onShow reads the value
                // set here.
                LOAD_URL = url
            }

            private fun setAgree(context: Context, agree: Boolean): Observable<Result<AgreeResult>> {
                val observable: Observable<Result<AgreeResult>>
                // The privacyVersion argument is a fixed 1.0 for every call from this dialog.
                observable = HttpClients.client.setAgree("1.0", agree)
                // The request is subscribed on the io scheduler; failures are only logged, and
                // report is left empty.
                observable.subscribeOn(Schedulers.io())
                    .subscribe(object : McObserver<Result<AgreeResult>>(context) {
                        override fun onFailed(e: Throwable) {
                            MLog.e(e)
                        }

                        override fun onSuccess(result: Result<AgreeResult>) {
                            // Nothing is stored unless result.isSuccess, so a failed result leaves
                            // the saved agreement flag as it was.
                            if (result.isSuccess) {
                                if (agree) { //设置已同意
                                    SettingBean.getInstance().setIsAgreePrivacy(true)
                                } else { //设置未同意 退出登录
                                    SettingBean.getInstance().setIsAgreePrivacy(false)
                                    val intent = Intent(context, LogoutActivity::class.java)
                                    // The context here is the application instance from the button
                                    // handlers, and starting an activity from a non-activity
                                    // context needs FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                }
                            }
                        }

                        override fun report(context: Context, e: Throwable) {}
                    })
                return observable
            }

            /**
             * Held in the companion object, so every instance shares it; start and the locale
             * replacement in onShow are the only writers.
             */
            var LOAD_URL: String = ""
        }
    }
