/*
 * Wraps a response: a success flag, a nullable attachment list and a message.
 */
package com.drarezo.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailResult(
		val success: Boolean,
		val data: List<Attachment>?,
		val msg: String?
) : Parcelable
