package com.drarezo.app.card

import android.view.View
import app.web.card.compareTo as defaultCompareTo
import app.web.card.itemType as defaultItemType
import app.web.card.name as defaultName
import app.web.card.onRefresh as defaultOnRefresh
import app.web.card.setUserVisibleHint as defaultSetUserVisibleHint
import app.web.card.updateBadge as defaultUpdateBadge
import app.web.card.updateModule as defaultUpdateModule
import com.branoro.map.sdk.model.ModuleInfo

/**
 * A card of the workplace. CardScaffold creates its view, passing itself as controller, and hands
 * on badges, module changes and visibility. Defaults are those of app.web.card.
 */
interface CardView {
    fun id(): Long

    fun seq(): Int

    fun identifier(): String?

    fun getView(): View?

    fun onCreateView(controller: CardController): View

    fun onViewCreated()

    fun onDestroy()

    fun visible(): Boolean

    fun name(): String? = defaultName()

    fun itemType(): Int = defaultItemType()

    operator fun compareTo(other: CardView): Int = defaultCompareTo(other)

    fun onRefresh() = defaultOnRefresh()

    fun updateBadge(map: Map<String, Int>) = defaultUpdateBadge(map)

    fun updateModule(module: ModuleInfo, payloads: List<Any>? = ArrayList<Any>()) = defaultUpdateModule(module, payloads)

    fun setUserVisibleHint(isVisibleToUser: Boolean) = defaultSetUserVisibleHint(isVisibleToUser)
}
