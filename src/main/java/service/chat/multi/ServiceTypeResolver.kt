/*
 * Maps a push message to an integer view type based on pushType. Text, img and card messages use a
 * positive code when received and the same code negated when sent; for example, a sent img gives
 * -101. A null message, an unknown push type and an image-text message with no entries all map to
 * 99.
 */
package service.chat.multi

import com.branoro.serviceno.info.ServicePushInfo

object ServiceTypeResolver {
    fun resolveViewType(info: ServicePushInfo?): Int {
        if (info == null) {
            return 99
        } else {
            when (info.pushType) {
                "emailnotify" -> return 20
                "MIKA" -> return info.itemType
                "text" -> {
                    return if (info.isSend)
                        -100 else 100
                }
                "img" -> {
                    return if (info.isSend)
                        -101 else 101
                }
                "card" -> {
                    return if (info.isSend )
                        -102 else 102
                }
                "h5_imgtext", "imgtext" -> {
                    // For image-text messages, one entry gives 1, or 3 when sourceType is set and
                    // that entry has no large image. Two or more entries give 10.
                    if (info.msgCollection.isNotEmpty()) {
                        if (info.msgCollection.size == 1) {
                            // single entry with a source type but without a large image
                            if (!info.sourceType.isNullOrEmpty()
                                && info.msgCollection.elementAtOrNull(0)?.imgurlB.isNullOrEmpty()
                            ) {
                                return 3
                            }
                            return 1
                        }
                        return 10
                    } else {
                        return 99
                    }
                }
                else -> return 99
            }
        }
    }
}
