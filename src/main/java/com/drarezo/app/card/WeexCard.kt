package com.drarezo.app.card

import com.drarezo.app.card.event.WeexCardPageAppearEvent
import com.drarezo.app.card.event.WeexRefreshByUserEvent
import org.greenrobot.eventbus.EventBus

/**
 * The module cards of the workplace pages: told when the user refreshes and when the page shows.
 */
object WeexCard {
    @JvmStatic
    fun notifyRefreshByUser() {
        EventBus.getDefault().post(WeexRefreshByUserEvent())
    }

    @JvmStatic
    fun notifyCardPageVisible(visible: Boolean) {
        EventBus.getDefault().post(WeexCardPageAppearEvent(visible))
    }
}
