/*
 * Carries out the calls of the Weex common and user modules: reading files as Base64, opening the
 * share screen, a widget or a file viewer, and reporting the signed-in user. Methods given a
 * JSCallback answer it with WXSuccessResult or WXErrorResult; the others return a value or throw.
 */
package com.drarezo.weex.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.web.plugin.MideaCommonPlugin
import com.drarezo.muc.api.MucSdk
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.taobao.weex.bridge.JSCallback
import java.net.URLDecoder

/** What the weex common and user modules do, as the H5 plugins (MideaCommonPlugin, MideaUserPlugin) do it. */
object MideaCommon {

    /** Each path's file as a Base64 data string. */
    fun getBase64s(context: Context?, args: JSONArray): org.json.JSONArray {
        val base64s = org.json.JSONArray()
        // One result per path, in the given order.
        for (i in 0 until args.size) {
            base64s.put(MideaCommonPlugin.readFile(context, args.getString(i)))
        }
        return base64s
    }

    /** Opens the share screen ("<package>.share") with the first element's share data. */
    fun showShare(args: org.json.JSONArray, activity: FragmentActivity) {
        // Only the first element is read. optString gives "" and optInt gives 0 for missing keys,
        // so absent fields arrive as empty values.
        val shareData = args.getJSONObject(0)
        val bundle = Bundle()
        bundle.putString("title", shareData.optString("title"))
        bundle.putString("content", shareData.optString("subTitle"))
        for (key in arrayOf("action", "widgetId", "widgetExtra", "url", "imageUrl", "sharePageTitle", "sid")) {
            bundle.putString(key, shareData.optString(key))
        }
        bundle.putInt("actionType", shareData.optInt("actionType"))
        bundle.putInt("shareRange", shareData.optInt("shareRange"))
        val imageUrl = shareData.optString("imageUrl")
        // For actionType 5 the image URL must not be empty. A value without "http" is passed to
        // MideaCommonPlugin.base64ImageSize, and a size above 307200 (300 × 1024) throws. Both
        // checks throw before any activity starts.
        if (shareData.optInt("actionType") == 5) {
            if (imageUrl.isEmpty()) throw IllegalArgumentException("图片地址不对")
            if (!imageUrl.contains("http") && MideaCommonPlugin.base64ImageSize(imageUrl) > 307200) {
                throw IllegalArgumentException("图片大小不能超过300KB")
            }
        }
        // 2020 is the request code the activity's onActivityResult receives for this screen.
        activity.startActivityForResult(Intent(activity.packageName + ".share").putExtras(bundle), 2020)
    }

    /** Opens the widget param[0]; param[1] (optional) is its extra, with backgroundColor/textColor for the page. */
    fun showWidget(context: Context, param: JSONArray, jsCallback: JSCallback) {
        val identifier = param.getString(0)
        if (identifier.isNullOrEmpty()) {
            jsCallback.invoke(WXErrorResult("widget identifier is empty"))
            return
        }
        val intent = Intent()
        // The extra is read only when exactly two elements are given.
        val extra = if (param.size == 2) param.getJSONObject(1) else null
        if (extra != null) {
            // The colours are removed from the extra, so they go into the intent and not into the
            // stored extras. A colour that Color.parseColor can't read is dropped by runCatching.
            extra.remove("backgroundColor")?.let { runCatching { intent.putExtra("backgroundColor", Color.parseColor(it.toString())) } }
            extra.remove("textColor")?.let { runCatching { intent.putExtra("textColor", Color.parseColor(it.toString())) } }
            // The rest of the extra is stored for this identifier, wrapped as {"showWidgetKey":
            // ...}.
            PluginBean.getInstance(context).setExtrasStr(identifier, org.json.JSONObject().put("showWidgetKey", org.json.JSONObject(extra.toJSONString())).toString())
        }
        WebHelper.Builder(context, intent).identifier(identifier).updateCheck(true).from(0).start()
        // Success is reported as soon as the start is requested, without waiting for the widget.
        jsCallback.invoke(WXSuccessResult())
    }

    /** Views the file at url with the app the system picks for its type. */
    fun openMimeType(activity: Activity?, url: String) {
        val fileName = url.trim()
        val viewAction = Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The MIME type is looked up on the decoded name, while the data Uri keeps the raw text;
        // for example, "a%20b.pdf" is typed from "a b.pdf". With a null activity, nothing starts.
        viewAction.setDataAndType(Uri.parse(fileName), MideaCommonPlugin.getMimeType(URLDecoder.decode(fileName, "utf-8")))
        activity?.startActivity(viewAction)
    }

    /** The signed-in user (as MideaUserPlugin answers it); an error when nobody is signed in. */
    fun getUserInfo(context: Context, jsCallback: JSCallback) {
        val userInfo = MucSdk.curUserInfo()
        if (userInfo == null) {
            jsCallback.invoke(WXErrorResult("not logged in"))
            return
        }
        val result = com.alibaba.fastjson.JSONObject()
        // The user's email goes out as "mail" and the name as "cn".
        result["empId"] = userInfo.empId
        result["uid"] = userInfo.uid
        result["mail"] = userInfo.email
        result["cn"] = userInfo.name
        result["enName"] = userInfo.nameEn
        result["gender"] = userInfo.gender
        result["mobile"] = userInfo.mobile
        result["address"] = userInfo.address
        result["employeenumber"] = userInfo.employeeNumber
        result["ssoToken"] = MucSdk.accessToken()
        val depts = userInfo.userDeptInfoList
        // The department of the main position is preferred, otherwise the first one; with no
        // departments, the department keys are left out.
        val dept = depts?.firstOrNull { it.isMainPosition } ?: depts?.firstOrNull()
        if (dept != null) {
            result["fullDeptName"] = dept.deptNamePath
            result["departmentName"] = dept.deptName
            result["dept"] = dept.deptName
            result["deptId"] = dept.deptId
            result["positionName"] = dept.positionName
        }
        jsCallback.invoke(WXSuccessResult(result))
    }
}
