/*
 * Removes, in place, every member whose app key equals the group assistant key string resource,
 * and returns the same list for chaining.
 */
@file:JvmName("MemberUserLiveDataKt")

package com.drarezo.session.bean

import com.drarezo.base.BaseApplication
import com.drarezo.im.api.model.Member
import com.drarezo.util.StringUtils

fun MutableList<Member>.excludeGroupAssistant():MutableList<Member>{
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        val member = iterator.next()
        if (member.accountApp == StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key")) {
            iterator.remove()
        }
    }
    return this
}
