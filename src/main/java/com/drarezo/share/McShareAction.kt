/*
 * Parcelable share-menu entry pairing a drawable icon with a label, whose identity rests on the
 * icon alone.
 */
package com.drarezo.share

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class McShareAction(
    @DrawableRes
    val iconRes: Int,
    val name: String
) : Parcelable {
    /**
     * Actions with the same iconRes are equal even when names differ, and hashCode returns iconRes
     * to match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is McShareAction)
            false
        else
            iconRes == other.iconRes
    }

    override fun hashCode(): Int {
        return iconRes
    }
}
