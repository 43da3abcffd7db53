/*
 * Delegates every CardView call to EmptyCardViewCustom with the empty-card layout.
 */
package com.drarezo.app.card

import app.eventbus.card.CardProvider
import com.branoro.mmp2.R

class EmptyCardView(provider: CardProvider) : CardView by EmptyCardViewCustom(provider, R.layout.p_app_empty_card_view)
