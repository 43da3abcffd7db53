/*
 * Binds a push whose answer data holds a title text and a "list" of JSON objects. The text goes
 * into a title view shown with a divider. Each list object becomes one row of a vertical
 * RecyclerView through MikaTLBAdapter. An OK button passes clicks to the holder's click listener
 * along with the push, and its background depends on the push's read flag. The base binding runs
 * first, and any exception thrown in the rest of the bind is logged rather than propagated.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.log.MLog
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.service.chat.MikaTLBAdapter
import service.chat.multi.BaseServiceMessageHolder
import serviceno.util.forEachJsonObject
import org.json.JSONObject

class MikaTLBHolder: BaseServiceMessageHolder() {

    override fun bindData(push: ServicePushInfo?, serviceInfo: ServiceInfo?, isResp: Boolean) {
        super.bindData(push, serviceInfo, isResp)
        // This outer catch logs any failure from the binding below, so a malformed payload does
        // not throw out of bindData.
        try {
            val answerData = push?.serviceMikaInfo?.answerData
            if (push != null && answerData != null) {
                val text = answerData.optString("text")
                try {
                    itemView.findViewById<TextView>(R.id.title).let {
                        it.text = text
                        it.visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.div).visibility = View.VISIBLE
                    }
                }catch (e: Exception) {
                    itemView.findViewById<TextView>(R.id.title).visibility = View.GONE
                    itemView.findViewById<View>(R.id.div).visibility = View.GONE
                }
                itemView.findViewById<RecyclerView>(R.id.content).let {
                    it.layoutManager = LinearLayoutManager(itemView.context)
                    // A new layout manager and adapter are set on every bind, so a reused holder
                    // never keeps rows from an earlier push. A missing "list" gives zero rows.
                    val list = arrayListOf<JSONObject>()
                    val array = answerData.optJSONArray("list")
                    if (array != null) {
                        array.forEachJsonObject<JSONObject>(JSONObject::class.java) { item ->
                            list.add(item)
                        }
                    }
                    it.adapter = MikaTLBAdapter(list)
                }

                itemView.findViewById<Button>(R.id.mika_btn_ok).setOnClickListener {
                    clickListener?.invoke(it, push, null)
                }
                // Read pushes get the sn_chat_send_btn_unable background and others get
                // sn_chat_send_btn. The click listener is attached in both cases.
                if (push.isRead) {
                    itemView.findViewById<Button>(R.id.mika_btn_ok).setBackgroundResource(R.drawable.sn_chat_send_btn_unable)
                }else {
                    itemView.findViewById<Button>(R.id.mika_btn_ok).setBackgroundResource(R.drawable.sn_chat_send_btn)
                }
            }

        }catch (e:Exception) {
            MLog.e(e)
        }
    }
}
