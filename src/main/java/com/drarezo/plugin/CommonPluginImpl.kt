/*
 * Serves device, app and UI queries to a web bridge from a headless fragment. Every public method
 * wraps its body in post, and those with both a CallbackRelay and a body answer through it with a
 * JSONObject or a plain success. obtain returns the instance registered under TAG in a
 * FragmentManager, adding one when none is found. getDeviceInfo can first request
 * READ_PHONE_STATE, then hands off to getDeviceInfoJson, which gathers app, device, Wi-Fi,
 * location and locale fields and includes identifiers only when the permission and SDK level
 * allow. Other methods report font scale, theme and language, finish the activity, or restyle the
 * navigation button group.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.web.bridge.CallbackRelay

import com.drarezo.base.BaseActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DeviceUtils
import com.drarezo.util.LocaleHelper
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ResUtils
import com.branoro.mmp2.R
import com.branoro.web.WebAidlManger

import io.reactivex.functions.Consumer

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

class CommonPluginImpl : PluginFragment() {
    @JvmField
    var mGetPictureCallback: CallbackRelay? = null

    companion object {
        const val TAG = "CommonPluginImpl"

        const val EXTRA_GET_PICTURE_DATA_TYPE = "getPictureDataType"

        const val REQUEST_OPEN_URL = 1001
        const val REQUEST_GET_PICTURE = 1002

        @UiThread
        @JvmStatic
        fun obtain(manager: FragmentManager): CommonPluginImpl {
            // A fragment already added under TAG is reused, so repeated calls on the same manager
            // that find it share one instance and its mGetPictureCallback field.
            var pluginFragment = manager.findFragmentByTag(TAG) as CommonPluginImpl?
            if (pluginFragment == null) {
                pluginFragment = CommonPluginImpl()
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state, accepting that the transaction may not be restored.
                manager
                    .beginTransaction()
                    .add(pluginFragment, TAG)
                    .commitAllowingStateLoss()
            }
            return pluginFragment
        }
    }

    fun exit(pluginCallback: CallbackRelay) = post {
        // The success reply is sent before finish so the caller is answered while the activity is
        // still alive; a null activity only skips the finish.
        pluginCallback.sendSuccess()
        activity?.finish()
    }

    fun getAppFontScale(pluginCallback: CallbackRelay) = post {
        val fontScale = if (context is BaseActivity<*>) {
            (context as BaseActivity<*>).fontScale
        } else {
            // Any context that is not a BaseActivity reports a scale of 1.0, which formats as
            // "1.0".
            1.0f
        }
        val res = JSONObject()
        res.put("appFontScale", String.format("%.1f", fontScale))
        pluginCallback.sendSuccessResult(res)
    }

    @JvmOverloads
    fun getDeviceInfo(pluginCallback: CallbackRelay, requestPermissions: Boolean = true) = post {
        // The emitted Boolean is ignored; getDeviceInfoJson checks the permission itself, so a
        // denial still yields a result, just without the phone-state fields.
        val jsonCallback = Consumer<Boolean> {
            val context = context!!
            pluginCallback.sendSuccessResult(getDeviceInfoJson(context))
        }
        if (requestPermissions) {
            requestPermissions(Manifest.permission.READ_PHONE_STATE)?.subscribe(jsonCallback)
        } else {
            // With requestPermissions false no prompt is shown and the JSON is built at once from
            // whatever permission is already held.
            jsonCallback.accept(false)
        }
    }

    @SuppressLint("MissingPermission")
    internal fun getDeviceInfoJson(context: Context): JSONObject {
        val jsonObject = JSONObject()
        // When iApplication is null the next three puts receive null, which org.json treats as
        // removing the key, so those fields are left out.
        val iApplication = WebAidlManger.getInterface().iApplication
        jsonObject.put("appKey", iApplication?.appkey)
        jsonObject.put("appVersion", iApplication?.appVersion)
        jsonObject.put("appName", iApplication?.appName)
        jsonObject.put("deviceName", Build.MANUFACTURER);
        val readPhoneState = (PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
        ))
        jsonObject.put("readPhoneState", readPhoneState)
        // deviceId, deviceIp and imei appear only when READ_PHONE_STATE is granted, and imei only
        // below Android Q.
        if (readPhoneState) {
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(context))
            jsonObject.put("deviceIp", NetworkUtils.getLocalIpAddress())
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                jsonObject.put("imei", tm.deviceId)
            }
        }
        jsonObject.put("sessionKey", null)
        jsonObject.put("platform", "android")

        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (null != wifiManager) {
            // ENABLING counts as on, so a radio that is still switching on already reports true.
            val wifiState =
                wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED || wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLING
            jsonObject.put("WifiState", wifiState)
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                // The MAC address shares the same permission and pre-Q gate as imei.
                if (readPhoneState) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        jsonObject.put("mac", wifiInfo.macAddress)
                    }
                }
                val ip = wifiInfo.ipAddress
                // ipAddress holds the first octet in its lowest byte, so each shift moves the next
                // byte down; for example 0x0100A8C0 becomes 192.168.0.1.
                val ip_info = (ip and 0xFF).toString() + "." +
                        (ip shr 8 and 0xFF) + "." +
                        (ip shr 16 and 0xFF) + "." +
                        (ip shr 24 and 0xFF)
                jsonObject.put("ip", ip_info)
                jsonObject.put("ssid", wifiInfo.ssid)
            }
        }

        jsonObject.put("mobileType", Build.MODEL)

        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS是否正常启动
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 判断WLAN是否正常启动
        val wLAN = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // GpsState is true if either the GPS or the network location provider is enabled.
        val gpsState = gps || wLAN
        jsonObject.put("GpsState", gpsState)
        jsonObject.put("appServiceHost", BuildConfigHelper.api())
        jsonObject.put("appLanguage", LocaleHelper.getLanguage(context))
        jsonObject.put("androidId", DeviceUtils.getAndroidID(context))

        return jsonObject
    }

    fun getExtra(param: JSONArray, pluginCallback: CallbackRelay) = post {
    }

    fun isDarkTheme(pluginCallback: CallbackRelay) = post {
        // The theme is reported as dark whenever the isLightTheme attribute resolves to false.
        val darkTheme = !ResUtils.getAttrBoolValue(context, com.exmidea.R.attr.isLightTheme)
        val res = JSONObject()
        res.put("appDarkTheme", darkTheme)
        pluginCallback.sendSuccessResult(res)
    }

    fun language(param: JSONArray, pluginCallback: CallbackRelay) = post {
        // A missing or non-numeric first element gives 0, which takes the short-code branch below.
        val result = param.optInt(0)
        // Mode 1 returns the full Locale string, with region when it has one, instead of a short
        // code.
        if (result == 1) {
            val locale = LocaleHelper.getLocale(context!!)
            val res = JSONObject()
            res.put("language", locale.toString())
            pluginCallback.sendSuccessResult(res)
        } else {
            val res = JSONObject()
            val language = LocaleHelper.getLanguage(context)
            // Prefixes are tested in order and case-sensitively; for example a value starting with
            // "ja" gives "ja", and anything that matches none of them gives "en".
            if (language.startsWith("zh")) {
                res.put("language", "cn")
            } else if (language.startsWith("ja")) {
                res.put("language", "ja")
            } else if (language.startsWith("VN")) {
                res.put("language", "vi")
            } else if (language.startsWith("ID")) {
                res.put("language", "id")
            } else {
                res.put("language", "en")
            }
            pluginCallback.sendSuccessResult(res)
        }
    }

    fun openUrlResult(param: JSONArray, pluginCallback: CallbackRelay) = post {
    }

    fun openMimeType(param: JSONArray, pluginCallback: CallbackRelay) = post {
    }

    fun showNavigatorButtonGroup(show: Boolean, isLight: Boolean = false) = post {
        // Nothing happens if the fragment has no activity or the layout has no
        // navigate_button_group view.
        activity?.let { activity ->
            activity.findViewById<View?>(R.id.navigate_button_group)?.let { buttonGroup ->
                buttonGroup.visibility = if (show) View.VISIBLE else View.GONE
                // Hiding only changes visibility; the styling below is applied only when showing,
                // so a hidden group keeps its previous colors.
                if (show) {
                    // The cast assumes the group is a LinearLayout, since dividerDrawable is a
                    // LinearLayout property.
                    val layout = buttonGroup as LinearLayout
                    layout.dividerDrawable = layout.resources.getDrawable(
                        if (isLight) R.drawable.p_app_navigation_right_btn_divider_dark else R.drawable.p_app_navigation_right_btn_divider
                    )
                    // The background is restyled only when one is set, and it is cast to
                    // GradientDrawable so its stroke and fill can be changed in place.
                    buttonGroup.background?.let {
                        (it as GradientDrawable).apply {
                            setStroke(1, if (isLight) Color.parseColor("#33FFFFFF") else Color.parseColor("#19000000"))
                            setColor(if (isLight) Color.parseColor("#19000000") else Color.parseColor("#19FFFFFF"))
                        }
                    }
                    // One tint is built and shared by both icons so the overflow and close buttons
                    // always match.
                    val colorStateList =
                        ColorStateList.valueOf(if (isLight) Color.parseColor("#FFFFFF") else Color.parseColor("#272727"))
                    // 改变菜单图标
                    buttonGroup.findViewById<ImageView?>(R.id.action_overflow)?.apply {
                        imageTintList = colorStateList
                    }
                    // 改变关闭图标
                    buttonGroup.findViewById<ImageView?>(R.id.action_close)?.apply {
                        imageTintList = colorStateList
                    }
                }
            }
        }
    }

    fun showShare(param: JSONArray, pluginCallback: CallbackRelay) = post {
    }

    fun showWidget(param: JSONArray, pluginCallback: CallbackRelay) = post {
    }

}
