/*
 * Callbacks that a card uses to show, hide or notify itself in its host.
 */
package com.drarezo.app.card

interface CardController {
    /**
     * 显示卡片
     */
    fun showCard(card: CardView)

    /**
     * 隐藏卡片
     */
    fun hideCard(card: CardView)

    /**
     * 通知卡片
     */
    fun notifyCard(card: CardView, payload: Any?)
}
