package com.drarezo.app.card

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.eventbus.card.CardProvider
import com.drarezo.app.activity.CardEditActivityCustom
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.mmp2.R

/**
 * The last card of a tag page the user may edit: opens the card editor of the tag with the ids of
 * the cards the page shows.
 */
class EditCardView(provider: CardProvider, val userTagInfo: UserTagInfo, val configId: String?, val ids: ArrayList<String>) :
    AbsCardView(provider, ModuleInfo()) {

    override fun id(): Long = -3

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        val view = LayoutInflater.from(provider.context).inflate(R.layout.p_app_card_edit_btn, null, false) as ViewGroup
        container = view
        view.findViewById<View>(R.id.card_btn_linear).setOnClickListener {
            val intent = Intent(provider.context, CardEditActivityCustom::class.java)
            intent.putExtra("tagIdentifier", userTagInfo.tagIdentifier)
            intent.putExtra("configId", configId)
            intent.putStringArrayListExtra("ids", ids)
            provider.context.startActivity(intent)
        }
        return view
    }
}
