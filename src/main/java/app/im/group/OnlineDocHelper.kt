/*
 * Declares two online-document entry points marked @McAspect; both bodies are empty, so the shown
 * code does nothing with the context, message, list or callback it receives.
 */
package app.im.group

import android.content.Context
import com.drarezo.base.annotation.McAspect
import com.drarezo.im.api.model.IMMessage
import com.drarezo.plugin.OnlineDocList
import com.branoro.web.cb.IOnlineFileCallBack

object OnlineDocHelper {
    @McAspect
    fun executeOnlineDocTask(context: Context, sid: String, uid: String, name: String?, editable: Boolean, title: String?, message: IMMessage) {
    }

    @McAspect
    fun getOnlineDocList(list: OnlineDocList, callback: IOnlineFileCallBack) {}
}
