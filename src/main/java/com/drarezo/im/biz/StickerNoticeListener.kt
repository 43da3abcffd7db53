/*
 * Turns unhandled IM messages of the sticker-change subtype into updates of the local sticker
 * store. Each matching message body is read as an ElementStickerNotice. Its add and remove lists
 * become StickerCore insert and remove observables that run on the IO scheduler. Its two flags
 * trigger the package-change and force-update notifications.
 */
package com.drarezo.im.biz

import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.log.MLog
import com.drarezo.sticker.core.StickerCore
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class StickerNoticeListener : MessageListener {
    override fun unhandled(messages: List<IMMessage>?) {
        if (messages.isNullOrEmpty()) return
//        离线消息启动时如果本地没有拉取过收藏的表情数据，跳过加载
        if (messages[0].isOffline && !StickerCore.getInstance().remotePackageListFetched())
            return
        for (message in messages) {
            if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE) {
                // A null body skips all four steps below.
                val notice = message.getBodyElement<ElementStickerNotice?>()
                notice?.add?.let {
                    StickerCore.getInstance().insertLocalSticker(it).subscribeInBackground()
                }
                notice?.remove?.let {
                    StickerCore.getInstance().removeLocalSticker(it).subscribeInBackground()
                }
                // Compared with true because notice may be null.
                if (notice?.favPacketChange == true) {
                    StickerCore.getInstance().notifyPackageChange()
                }
                if (notice?.forceUpdate == true) {
                    StickerCore.getInstance().notifyForceUpdate()
                }
            }
        }
    }

    private fun Observable<Boolean>.subscribeInBackground() {
        // Every emitted Boolean, true or false, is logged as success; only an error reaches the
        // failure log.
        subscribeOn(Schedulers.io()).subscribe(Consumer {
            MLog.i("StickerNoticeListener execute success")
        }, Consumer {
            MLog.e("StickerNoticeListener execute failed:${it.message}")
        })
    }
}
