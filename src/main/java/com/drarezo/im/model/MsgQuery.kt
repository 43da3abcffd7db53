/*
 * Builds the parameters of a message history query as a string-keyed map. The constructor always
 * sets "sId" and sets "from" to "a". It adds each other key only when its argument is non-null, so
 * an absent key means that filter is unset. The id, sort and max setters overwrite their keys, and
 * the two timestamp setters also remove their key when given null.
 */
package com.drarezo.im.model

/**
 * 根据筛选条件获取历史消息
 *
 */
open class MsgQuery : HashMap<String, Any?>{

    /**
     * 根据筛选条件获取历史消息
     *
     * @param sId ID
     * @param beginId 起始消息ID
     * @param endId 结束消息ID
     * @param beginTimestamp 起始时间戳
     * @param endTimestamp 结束时间戳
     * @param type 消息类型
     * @param sort 排序方式
     * @param subType 消息子类型
     * @param max 最大消息数量
     */
    @JvmOverloads
    constructor(
        sId: String, beginId: String? = null, endId: String? = null, beginTimestamp: Long? = null,
        endTimestamp: Long? = null, type: Int? = null, sort: String? = null, subType: String? = null, max: Int? = null, sApp: String? = null, month: String? = null
    ) {
        put("sId", sId)
        put("from", "a")
        if (beginId != null) {
            put("beginId", beginId)
        }
        if (endId != null) {
            put("endId", endId)
        }
        if (beginTimestamp != null) {
            put("beginTimestamp", beginTimestamp)
        }
        if (endTimestamp != null) {
            put("endTimestamp", endTimestamp)
        }
        if (type != null) {
            put("type", type)
        }
        if (sort != null) {
            put("sort", sort)
        }
        if (subType != null) {
            put("subType", subType)
        }
        if (max != null) {
            put("max", max)
        }
        if (sApp != null) {
            put("sApp", sApp)
        }
        if (month != null) {
            put("month", month)
        }
    }

    fun setBeginId(beginId: String) {
        put("beginId", beginId)
    }

    fun setEndId(endId: String) {
        put("endId", endId)
    }

    fun setBeginTimestamp(beginTimestamp: Long?) {
        if (beginTimestamp == null) {
            remove("beginTimestamp")
        } else {
            put("beginTimestamp", beginTimestamp)
        }
    }

    fun setEndTimestamp(endTimestamp: Long?) {
        if (endTimestamp == null) {
            remove("endTimestamp")
        } else {
            put("endTimestamp", endTimestamp)
        }
    }

    fun setSort(sort: String) {
        put("sort", sort)
    }

    fun setMax(max:Int) {
        put("max", max)
    }

    fun getMax(): Int? {
        // as? Int gives null both when "max" is absent and when it holds something other than an
        // Int.
        return this["max"] as? Int
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 100
    }
}
