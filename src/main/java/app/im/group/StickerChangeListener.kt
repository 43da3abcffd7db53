/*
 * Turns every sticker or sticker-package change reported through StickerCallback into a hidden
 * notification message sent from the current user to their own chat session. Each callback maps
 * its event onto add, remove and favPacketChange values. A new StickerChangeTask then runs on the
 * cached pool from ThreadUtils to build the message and pass it to MessageSender.
 */
package app.im.group

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.util.ThreadUtils
import com.branoro.ConnectApplication
import app.im.managers.ChatSessionManager
import app.im.managers.MessageSender
import app.sticker.callback.StickerCallback

class StickerChangeListener : StickerCallback {
    // Sends an invisible sticker-change notice to the user's own chat session
    private class StickerChangeTask(private val add: List<Sticker>?, private val remove: List<Sticker>?, private val favPacketChange: Boolean) : ThreadUtils.SimpleTask<Boolean>() {

        /**
         * Sender, recipient and both ends of the session id are the current username, so the
         * notice lands in the user's own session.
         */
        override fun doInBackground(): Boolean {
            val imMessage = IMMessage()
            val notice = ElementStickerNotice()
            notice.add = add
            notice.remove = remove
            notice.favPacketChange = favPacketChange

            val userName = MIMClient.getUsername()
            imMessage.setSId(ChatSessionManager.getInstance().getChatSid(userName, userName))
            imMessage.setBody(IMMessage.getGson().toJson(notice))
            imMessage.setFId(userName)
            imMessage.setFName(ConnectApplication.getInstance().lastName)
            imMessage.setfApp(MIMClient.getAppKey())
            imMessage.setApp_key(MIMClient.getAppKey())
            imMessage.setScene("p2p_pc")
            imMessage.setTimestamp(IMTime.currentTimeMillis())
            imMessage.setToId(userName)
            // This type and subtype pair is what MessageBodyConverterFactory reads back into
            // ElementStickerNotice.
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue())
            imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE.getValue())
            imMessage.setVisible(0)
            MessageSender.getInstance().sendMsg(imMessage)
            // Always returns true; a failure inside sendMsg is not caught here.
            return true
        }

        override fun onSuccess(result: Boolean) {
        }
    }

    private fun dispatchStickerChange(add: List<Sticker>?, remove: List<Sticker>?, favPacketChange: Boolean) {
        ThreadUtils.executeByCached(StickerChangeTask(add, remove, favPacketChange))
    }

    /**
     * New stickers go in add with favPacketChange true; updated and deleted stickers both go in
     * remove with it false.
     */
    override fun insertStickers(stickers: MutableList<Sticker>) {
        dispatchStickerChange(stickers, null, true)
    }

    override fun updateStickers(stickers: MutableList<Sticker>) {
        dispatchStickerChange(null, stickers, false)
    }

    /**
     * Package events send no stickers at all, only favPacketChange true; the packages list is not
     * used.
     */
    override fun insertStickerPackages(stickerPackages: MutableList<StickerPackage>) {
        dispatchStickerChange(null, null, true)
    }

    override fun updateStickerPackages(stickerPackages: MutableList<StickerPackage>) {
        dispatchStickerChange(null, null, true)
    }

    override fun deleteStickers(stickers: MutableList<Sticker>) {
        dispatchStickerChange(null, stickers, false)
    }

    override fun deleteStickerPackages(stickerPackages: MutableList<StickerPackage>) {
        dispatchStickerChange(null, null, true)
    }
}
