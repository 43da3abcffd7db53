/*
 * Holds one attachment's metadata and links as an immutable Parcelable value; every field except
 * editOnlineSupported and lastUpdateTime may be null.
 */
package com.drarezo.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attachment(
		val downloadLink: String?,
		val editOnlineSupported: Boolean,
		val ext: String?,
		val fdDocId: String?,
		val fdId: String?,
		val fdLangType: String?,
		val fdRelMainFlag: String?,
		val fileId: String?,
		val name: String?,
		val pageSize: String?,
		val previewLink: String?,
		val size: String?,
		val lastUpdateTime: Long
) : Parcelable
