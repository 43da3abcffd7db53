/*
 * Sends one user behaviour analytics event for the personal details card page. Fixed module and
 * page names are bundled with the caller's element id, content and unique id.
 */
package com.drarezo.contacts.model

import android.os.Bundle
import app.eventbus.analytics.AnalyticsTracker

fun report(content: String?, elementId: String?, unique_id: String?) {
    val bundle = Bundle()
    bundle.putString("module_name1", "通讯录")
    bundle.putString("module_name2", "组织架构")
    bundle.putString("page_name", "个人详情卡片")
    bundle.putString("element_id", elementId)
    bundle.putString("page_eng_name", "page_personal_details")
    bundle.putString("unique_id", unique_id)
    bundle.putString("element_content", content)
    AnalyticsTracker.track("user_behavior_event", bundle)
}
