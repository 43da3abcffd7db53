package com.drarezo.app.card

import com.branoro.map.sdk.model.ModuleInfo

/**
 * The list a card or adapter shows, and its changes.
 */
interface DataSet<T> {
    fun areItemsTheSame(data: ArrayList<T>): Boolean = false

    fun getData(): ArrayList<T> = ArrayList()

    fun onBind(data: ArrayList<T>) {}

    fun setData(list: ArrayList<T>)

    fun updateBadge(map: Map<String, Int>)

    fun updateModule(module: ModuleInfo, payloads: List<Any>?)

    fun addData(list: List<T>)

    fun removeData(item: T)

    fun addData(item: T)
}
