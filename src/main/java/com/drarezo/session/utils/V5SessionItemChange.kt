/*
 * Records which parts of a session row differ between two IMSession snapshots, as a set of integer
 * codes, so a bound view can refresh only those parts. compareItem fills the set field by field.
 * merge folds the several payloads one row can receive into a single change and passes any other
 * payload objects through unchanged.
 */
package com.drarezo.session.utils

import android.text.TextUtils
import com.drarezo.im.api.model.IMSession
import com.drarezo.log.MLog

class V5SessionItemChange {
    companion object {
        const val ITEM_ICON = 0
        const val ITEM_DATE = 1
        const val ITEM_UNREAD_MUTE = 2
        const val ITEM_TITLE_ICON = 3
        const val ITEM_TITLE = 4
        const val ITEM_SUBTITLE = 5

        const val ITEM_IS_TOP = 6
        const val ITEM_IS_MUTE = 7

        /**
         * One field can set several codes. A flags change sets both ITEM_TITLE_ICON and
         * ITEM_SUBTITLE, and a change in name or message sets ITEM_TITLE. last and message are
         * compared with equals. The returned change can have an empty set when no tracked field
         * changed.
         */
        fun compareItem(oldSession: IMSession, newSession: IMSession): V5SessionItemChange {
            val change = V5SessionItemChange()
            if (!TextUtils.equals(oldSession.icon, newSession.icon))
                change.itemSet.add(ITEM_ICON)
            if (oldSession.last != newSession.last)
                change.itemSet.add(ITEM_DATE)
            if (!TextUtils.equals(oldSession.name, newSession.name) || oldSession.message != newSession.message)
                change.itemSet.add(ITEM_TITLE)
            if (!TextUtils.equals(oldSession.icon, newSession.icon))
                change.itemSet.add(ITEM_ICON)
            if (oldSession.flags != newSession.flags || oldSession.sid != newSession.sid)
                change.itemSet.add(ITEM_TITLE_ICON)
            // Any difference in draft, subtitle, the at-mention flag, extra, send state, unread
            // count or flags marks the subtitle line as changed.
            if (!TextUtils.equals(oldSession.draft, newSession.draft)
                ||
                !TextUtils.equals(oldSession.subTitle, newSession.subTitle)
                ||
                oldSession.isHasAt != newSession.isHasAt
                ||
                !TextUtils.equals(oldSession.extra, newSession.extra)
                ||
                oldSession.msgSendState != newSession.msgSendState
                ||
                oldSession.unread != newSession.unread
                ||
                oldSession.flags != newSession.flags
            )
                change.itemSet.add(ITEM_SUBTITLE)

            // Changes to the top and mute flags are also logged at verbose level, with the sid.
            if (oldSession.isTop != newSession.isTop) {
                MLog.v(newSession.sid + ":" + newSession.isTop)
                change.itemSet.add(ITEM_IS_TOP)
            }

            if (oldSession.isMute != newSession.isMute) {
                MLog.v(newSession.sid + ":" + newSession.isMute)
                change.itemSet.add(ITEM_IS_MUTE)
            }

            return change
        }


        /**
         * Example: payloads [change{0}, change{1,4}, "x"] give {"x", change{0,1,4}}. The result is
         * a HashSet, so order is lost and equal non-change payloads collapse. An empty merged
         * change is not added, so a list holding only empty changes gives an empty result.
         */
        fun merge(payloads: List<Any>): Collection<Any> {
            val result = HashSet<Any>()
            val iterator = payloads.iterator()
            val change = V5SessionItemChange()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is V5SessionItemChange) {
                    change.itemSet.addAll(next.itemSet)
                } else {
                    result.add(next)
                }
            }
            if (!change.itemSet.isEmpty())
                result.add(change)
            return result
        }


    }


    @JvmField
    val itemSet = mutableSetOf<Int>()

    /**
     * Each accessor tests whether one code is present in itemSet.
     */
    fun iconChange() = itemSet.contains(ITEM_ICON)
    fun dateChange() = itemSet.contains(ITEM_DATE)
    fun titleIconChange() = itemSet.contains(ITEM_TITLE_ICON)
    fun titleChange() = itemSet.contains(ITEM_TITLE)
    fun subtitleChange() = itemSet.contains(ITEM_SUBTITLE)
    fun isTopChange() = itemSet.contains(ITEM_IS_TOP)
    fun isMuteChange() = itemSet.contains(ITEM_IS_MUTE)

}
