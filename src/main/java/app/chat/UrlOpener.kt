/*
 * Opens a link tapped in chat. Web URLs go straight to a WebHelper page. Otherwise a JSON action
 * of sms_login starts the SMS login screen. Any other text is resolved to a plugin identifier, and
 * any extras are stored before that plugin page opens.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.drarezo.base.BaseApplication
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import org.json.JSONObject

fun openUrl(url: String, context: Context, title: String?) {
    if (WebHelper.isWebUrl(url)) {
        WebHelper.intent(context).from(2).url(url).shareRange(-100).start()
    } else {
        // The substring check only gates the JSON parse. Text that is not a JSON object throws, is
        // swallowed, and falls through to the identifier path, as does any other action.
        if (url.contains("action")) {

            try {
                val json = JSONObject(url)
                val action = json.opt("action")
                if ("sms_login" == action) {
                    // The intent targets an action name built from the package name. NEW_TASK is
                    // needed because the application object, not an activity, starts it.
                    val smsLoginIntent = Intent(context.packageName + ".SmsLoginActivity")
                    smsLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    BaseApplication.getInstance().startActivity(smsLoginIntent)
                    return
                }
            } catch (e: Exception) {

            }

        }
        val identifier = WebHelper.getIdentifierByUrl(url)
        val extrasUrl = WebHelper.getExtraByUrl(url)
        val extras = extrasUrl?.optString("extras")
        // Extras are saved under the identifier before the page starts so it can read them. If the
        // identifier is empty, the extras are still saved but nothing opens.
        if (!TextUtils.isEmpty(extras)) {
            PluginBean.getInstance(context).setExtrasStr(identifier, extras!!)
        }
        if (!TextUtils.isEmpty(identifier)) {
            WebHelper.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).from(0)
                    .title(title).shareRange(-100).identifier(identifier).start()
        }
    }
}
