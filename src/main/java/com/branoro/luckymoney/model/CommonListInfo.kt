/*
 * A generic page of results that Gson reads from JSON. objectFromData builds the parameterized
 * type CommonListInfo<clazz>, so the list elements come out as clazz.
 */
package com.branoro.luckymoney.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** One page of a list. */
class CommonListInfo<T> {
    var total: Int = 0
    var pageIndex: Int = 0
    var pageSize: Int = 0
    var list: MutableList<T> = ArrayList()

    /**
     * Treats pageIndex as 1-based. For example, page 2 of size 20 with total 45 gives 40 < 45, so
     * there is a next page.
     */
    val isHasNextPage: Boolean
        get() = pageIndex * pageSize < total

    companion object {
        @JvmStatic
        fun <T> objectFromData(json: String?, clazz: Class<T>): CommonListInfo<T>? =
            Gson().fromJson(json, TypeToken.getParameterized(CommonListInfo::class.java, clazz).type)
    }
}
