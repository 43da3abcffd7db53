package com.drarezo.app.card

import app.eventbus.card.CardProvider
import com.branoro.map.sdk.model.ModuleInfo

/**
 * The advert banner of the workplace: the adverts of the module's tag page.
 */
class BannerCardView(provider: CardProvider, module: ModuleInfo) : CardView by BannerCardViewCustom(provider, module, module.identifier)
