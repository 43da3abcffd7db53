/*
 * Opens the group bulletin web page in one of three modes. Each method first stores a JSON extras
 * object in PluginBean under the bulletin plugin key. The object carries the group id, the MUC app
 * key and access token, and a "to" value that picks the page. The method then starts the web view
 * on the base host plus the string resource named group_bulletin_path. The extras are set before
 * start() so that the page can read them.
 */
package app.im.group

import android.content.Context
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.StringUtils
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.mmp2.R
import org.json.JSONObject

/**
 * 群公告统一入口。
 */
object GroupBulletinLauncher {
    /**
     * Key under which every method here stores its extras.
     */
    private const val BULLETIN_PLUGIN = "im.group.bulletin"

    @JvmStatic
    fun openBulletinList(context: Context, sid: String, role: String? = null) {
        val uri = StringBuilder(context.getString(R.string.base_Host) + StringUtils.getStringByName(context, "group_bulletin_path"))
        PluginBean.getInstance(context).setExtras(BULLETIN_PLUGIN, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            put("to", "list")
            // A null or empty role is left out of the extras rather than sent as an empty value.
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context).url(uri.toString()).from(2).forceHideTitle(true).start()
    }

    @JvmStatic
    fun openBulletinEdit(context: Context, sid: String, id: String? = null, role: String?) {
        val uri = StringBuilder(context.getString(R.string.base_Host) + StringUtils.getStringByName(context, "group_bulletin_path"))
        PluginBean.getInstance(context).setExtras(BULLETIN_PLUGIN, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            put("to", "edit-callback")
            // Without an id, the edit page gets no id key at all, whereas the detail page always
            // gets one.
            if (!id.isNullOrEmpty()) {
                put("id", id)
            }
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context).url(uri.toString()).from(2).forceHideTitle(true).start()
    }

    @JvmStatic
    fun openBulletinDetail(context: Context, sid: String, bulletinId: String, role: String?) {
        val uri = StringBuilder(context.getString(R.string.base_Host) + StringUtils.getStringByName(context, "group_bulletin_path"))
        PluginBean.getInstance(context).setExtras(BULLETIN_PLUGIN, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            put("to", "detail")
            put("id", bulletinId)
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context).url(uri.toString()).from(2).forceHideTitle(true).start()
    }
}
