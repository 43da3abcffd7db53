/*
 * Lets the user enter a host URL and two ports, prefilled from the same MMKV keys that PocBean.set
 * writes. A throttled button click runs set(), which checks the trimmed fields in order and stops
 * at the first failure with a toast. Otherwise it saves them through PocBean and shows a dialog
 * whose button exits the app.
 */
package com.drarezo.start.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.textfield.TextInputEditText
import com.drarezo.start.bean.PocBean
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ToastUtils
import com.drarezo.widget.McButton
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.jakewharton.rxbinding2.view.RxView
import app.eventbus.common.AppManager
import java.util.concurrent.TimeUnit

class PocSettingActivity : McBaseActivity() {
    @BindView(R.id.login_host_et)
    lateinit var hostET: TextInputEditText
    @BindView(R.id.login_msg_port)
    lateinit var msgPortET: TextInputEditText
    @BindView(R.id.login_file_port)
    lateinit var filePortET: TextInputEditText
    @BindView(R.id.setting)
    lateinit var setBtn: McButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_start_activity_poc_setting)
        // Must come after setContentView so the lateinit view fields can be bound.
        ButterKnife.bind(this)
        setToolbarTitle(R.string.p_start_host_setting)
        hostET.setText(MMKVExtension.defaultMMKV().getString("poc_host",""))
        msgPortET.setText(MMKVExtension.defaultMMKV().getString("poc_im_msg_port",""))
        filePortET.setText(MMKVExtension.defaultMMKV().getString("poc_im_file_port",""))
        // Only the first click in each second reaches set(), and bindToLifecycle ends the stream
        // together with the activity.
        RxView.clicks(setBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .doOnNext { set() }.subscribe()
    }

    override fun isSupportSwipeBack(): Boolean {
        return  false
    }

    private fun set() {
        val host = hostET.text.toString().trim()
        val msgPort = msgPortET.text.toString().trim()
        val filePort = filePortET.text.toString().trim()
        if(TextUtils.isEmpty(host) || !Patterns.WEB_URL.matcher(host).matches() || !host.lowercase().startsWith("http")){
            ToastUtils.showShort(context, "请输入有效http或https地址")
            return
        }

        // The ports are only checked for emptiness; any other text is stored as entered.
        if(TextUtils.isEmpty(msgPort)){
            ToastUtils.showShort(context, "请配置消息端口")
            return
        }

        if(TextUtils.isEmpty(filePort)){
            ToastUtils.showShort(context, "请配置文件端口")
            return
        }
        // The values are saved before the dialog shows, so dismissing it without pressing the
        // button still keeps them.
        PocBean.set(host,msgPort,filePort)
        AlertDialog.Builder(this)
                .setMessage("配置成功，请点击桌面图标重启app")
                .setPositiveButton(R.string.close
                ) { _: DialogInterface?, _: Int -> AppManager.exitApp() }.create().show()
    }
}
