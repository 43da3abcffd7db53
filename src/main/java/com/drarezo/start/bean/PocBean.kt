/*
 * Static helpers around the three MMKV keys that hold the host and the two ports. The setting
 * screen uses set to write them, and clear removes them again. click wires a login-page text view
 * so that tapping it opens that setting screen.
 */
package com.drarezo.start.bean

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.drarezo.start.activity.PocSettingActivity
import com.drarezo.util.MMKVExtension
import com.branoro.mmp2.R

class PocBean {
    companion object {
        @JvmStatic
        fun set(host : String,msgPort : String , filePort : String){
            // Each value is stored exactly as given; nothing is checked here, so callers must
            // validate their input first.
            MMKVExtension.defaultMMKV().putString("poc_host",host)
            MMKVExtension.defaultMMKV().putString("poc_im_msg_port",msgPort)
            MMKVExtension.defaultMMKV().putString("poc_im_file_port",filePort)
        }

        @JvmStatic
        fun clear(){
            // Once these keys are removed, a getString call with a default gets that default back,
            // which is why the setting screen then prefills empty fields.
            MMKVExtension.defaultMMKV().remove("poc_host")
            MMKVExtension.defaultMMKV().remove("poc_im_msg_port")
            MMKVExtension.defaultMMKV().remove("poc_im_file_port")
        }

        @JvmStatic
        fun check(context: FragmentActivity) : Boolean{
            return true
        }

        @JvmStatic
        private fun showSettingDialog(msg : String?, context: FragmentActivity){
            AlertDialog.Builder(context).setTitle("注意").setMessage("$msg \n\n(或点击登录页左下角配置按钮进行配置)").setPositiveButton("配置"
            ) { dialog, i ->  dialog?.dismiss()}
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }.create().show()
        }

        @JvmStatic
        fun click(pocSettingTV : TextView ,  context: FragmentActivity){
            // The login page's config entry opens the host setting page.
            pocSettingTV.setOnClickListener { context.startActivity(Intent(context, PocSettingActivity::class.java)) }
        }


    }
}
