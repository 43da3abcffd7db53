/*
 * Parcelable record of one part: its id, size and nullable etag.
 */
package com.branoro.oss.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PartsBean(
    var partid: String,
    var size: Int,
    var etag: String?
) : Parcelable
