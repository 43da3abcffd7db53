/*
 * Sticker-change notice body with added and removed stickers and two flags, carried through
 * Android Parcel. The Parcel constructor reads the fields in the order writeToParcel writes them:
 * add list, remove list, then one byte per flag.
 */
package com.drarezo.im.biz.model

import android.os.Parcel
import android.os.Parcelable
import com.drarezo.sticker.model.Sticker

class ElementStickerNotice() : Parcelable {
    var add: List<Sticker>? = null
    var remove: List<Sticker>? = null
    var favPacketChange: Boolean = false
    var forceUpdate: Boolean = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ElementStickerNotice> {

            override fun createFromParcel(source: Parcel): ElementStickerNotice {
                return ElementStickerNotice(source)
            }

            override fun newArray(size: Int): Array<ElementStickerNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Must mirror writeToParcel's order exactly; swapping any two reads shifts every later field.
     */
    constructor(source: Parcel) : this() {
        add = source.createTypedArrayList(Sticker.CREATOR)
        remove = source.createTypedArrayList(Sticker.CREATOR)
        // Any nonzero byte reads as true.
        favPacketChange = source.readByte() != 0.toByte()
        forceUpdate = source.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // A null list is written as length -1, which createTypedArrayList reads back as null.
            writeTypedList(add)
            writeTypedList(remove)
            writeByte((if (favPacketChange) 1 else 0).toByte())
            writeByte((if (forceUpdate) 1 else 0).toByte())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
