/*
 * A model for a widget linked to a group that can be passed through a Parcel, plus nested request
 * holder classes. toSaveRel copies only the fields that a save entry carries into a SaveRels.
 * writeToParcel and the Parcel constructor must stay in step, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.branoro.map.sdk.model

import android.os.Parcel
import android.os.Parcelable

class GroupAppInfo : Parcelable {
    /**
     * 关联id
     */
    var id: String? = null
    /**
     * 小工具id
     */
    var identifier: String? = null
    var widgetId: String? = null
    /**
     * 拓展参数
     */
    var extra: String? = null
    /**
     * 是否已添加
     */
    var isAdded = false
    /**
     * 小工具详情
     */
    var module: ModuleInfo? = null

    class CommonRequest {
        var groupId: String? = null
        var roleAuth = true
    }

    class SaveRequest {
        var groupId: String? = null
        var rels: List<SaveRels>? = null
    }

    class SaveRels {
        var identifier: String? = null
        var widgetId: String? = null
        var extra: String? = null
    }

    /**
     * Copies identifier, widgetId and extra; id, isAdded and module are not part of the save
     * entry.
     */
    fun toSaveRel(): SaveRels {
        val saveRels = SaveRels()
        saveRels.widgetId = widgetId
        saveRels.identifier = identifier
        saveRels.extra = extra
        return saveRels
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, because a
     * Parcel returns values by position. isAdded is stored as a byte of 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.identifier)
        parcel.writeString(this.widgetId)
        parcel.writeString(this.extra)
        parcel.writeByte(if (this.isAdded) 1.toByte() else 0.toByte())
        parcel.writeParcelable(this.module, flags)
    }

    constructor() {}

    constructor(parcel: Parcel) : this() {
        this.id = parcel.readString()
        this.identifier = parcel.readString()
        this.widgetId = parcel.readString()
        this.extra = parcel.readString()
        this.isAdded = parcel.readByte().toInt() != 0
        // Reads module with ModuleInfo's class loader to match writeParcelable; if null was
        // written, this gives back null.
        this.module = parcel.readParcelable(ModuleInfo::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<GroupAppInfo> {
        override fun createFromParcel(parcel: Parcel): GroupAppInfo {
            return GroupAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<GroupAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
