/*
 * Extends Cordova's CameraLauncher with a "takePictureNew" action and passes every other action to
 * the base class. With the camera as source it opens the app's own CameraActivity under request
 * code 2; gallery sources go through the inherited getImage once READ_EXTERNAL_STORAGE is granted.
 * An OK result under code 2 is handled on Cordova's thread pool: the "uri" extra goes to
 * getLastUri, and JavaScript receives that object, or the plain uri string when the object is
 * null. Every other result falls through to the base class.
 */
package com.branoro.web.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.drarezo.camera.CameraActivity

import org.apache.cordova.CallbackContext
import org.apache.cordova.PermissionHelper
import org.apache.cordova.PluginResult
import org.apache.cordova.camera.CameraLauncher
import org.json.JSONArray
import org.json.JSONException

class McCameraLauncher : CameraLauncher() {

    /**
     * Only quality and the target size are sent as extras; request code 2 is what onActivityResult
     * matches to handle the reply here.
     */
    private fun callTakePictureNew(returnType: Int, encodingType: Int) {
        val intent = Intent(cordova.activity, CameraActivity::class.java)
        intent.putExtra("quality", mQuality)
        intent.putExtra("width", targetWidth)
        intent.putExtra("height", targetHeight)
        cordova.startActivityForResult(this, intent, 2)
    }


    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        if (action == "takePictureNew") {
            // Set on the inherited field that onActivityResult later replies through.
            this.callbackContext = callbackContext
            //解析参数
            picParams(args)
            try {
                if (srcType == CAMERA) {
                    this.callTakePictureNew(destType, encodingType)
                } else if (srcType == PHOTOLIBRARY || srcType == SAVEDPHOTOALBUM) {
                    // When the permission is missing, no picker is opened here; only the request
                    // with code 1 is sent.
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //没有访问外部存储权限，申请权限
                        PermissionHelper.requestPermission(this,
                                1,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                    } else {
                        //已经有了访问外存权限，获取图片
                        this.getImage(srcType, destType, encodingType)
                    }
                }
            } catch (e: IllegalArgumentException) {
                // The message is sent first, then a separate ERROR result, and the call still
                // counts as handled.
                callbackContext.error("Illegal Argument Exception")
                val r = PluginResult(PluginResult.Status.ERROR)
                callbackContext.sendPluginResult(r)
                return true
            }

            // NO_RESULT with keepCallback leaves the JavaScript callback open, so the reply sent
            // later from onActivityResult can still arrive.
            val r = PluginResult(PluginResult.Status.NO_RESULT)
            r.keepCallback = true
            callbackContext.sendPluginResult(r)
            return true
        }
        return super.execute(action, args, callbackContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled or failed results, and OK results with codes other than 2, go to the base
        // class.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {// 取不到图片信息时返回 uri 字符串，否则返回 json
                    // The lookup runs off the UI thread; intent!! throws if the activity returns
                    // OK without a data intent.
                    cordova.threadPool.submit {
                        val uri = Uri.parse(intent!!.getStringExtra("uri"))
                        val obj = this.getLastUri(uri)
                        if (obj == null) {
                            this.callbackContext.success(uri.toString())
                        } else {
                            this.callbackContext.success(obj)
                        }
                    }

                }
                else -> super.onActivityResult(requestCode, resultCode, intent)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

}
