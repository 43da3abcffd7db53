/*
 * Message card element built on ElementRichText, with titles and text in three languages, colours,
 * link fields and margins. The instance getters choose the Japanese, English or default value from
 * the language LocaleHelper reports. The companion searches a card list for the first card of type
 * "action" and returns that card's localized title.
 */
package com.drarezo.im.biz.model

import android.content.Context
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.util.LocaleHelper
import java.util.Locale

class ElementMsgCard : ElementRichText() {
    var title: String? = null
    var titleEn: String? = null
    var titleJp: String? = null
    var color: String? = null
    var fColor: String? = null
    var backgroundColor: String? = null

    var textEn: String? = null
    var textJp: String? = null

    var icon: String? = null
    var url: String? = null
    var src: String? = null

    var marginTop: Int? = null
    var marginBottom: Int? = null

    fun getLocaleText(context: Context): String? {
        val language = LocaleHelper.getLanguage(context)
        return when (language) {
            // Only the language code is compared, so any Japanese or English region matches. For
            // example, en-GB gives textEn and zh falls back to the inherited text; a null
            // localized value is returned as-is, without falling back.
            Locale.JAPAN.language -> {
                textJp
            }
            Locale.US.language -> {
                textEn
            }
            else -> {
                text
            }
        }
    }

    fun getLocaleTitle(context: Context): String? {
        val language = LocaleHelper.getLanguage(context)
        return when (language) {
            Locale.JAPAN.language -> {
                titleJp
            }
            Locale.US.language -> {
                titleEn
            }
            else -> {
                title
            }
        }
    }


    companion object ActionCardFinder {

        /**
         * Exposed statically to Java, and only delegates to findActionTitle.
         */
        @JvmStatic
        fun getLocaleTitle(context: Context, cards: List<ElementMsgCard>?): String? {
            return findActionTitle(context, cards)
        }

        const val TYPE_ACTION = "action"
        const val TYPE_DIVIDER = "divider"
        const val TYPE_TEXT = "text"
        const val TYPE_BUTTON = "button"
        const val TYPE_IMAGE = "image"

        /**
         * 如果卡片中有action类型展示标题为action卡片的标题
         */
        fun findActionTitle(context: Context, cards: List<ElementMsgCard>?): String? {
            // The return inside apply exits the whole function, so null is returned only when
            // cards is null.
            cards?.apply {
                // find takes the first action card and ignores any later ones; an empty list or no
                // match gives null.
                val action = find {
                    it.type == TYPE_ACTION
                }
                return action?.getLocaleTitle(context)
            }
            return null
        }
    }
}
