/*
 * Pairs a nullable page title with its URL as a Parcelable value.
 */
package com.drarezo.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AttachmentPage(
        val title: String?,
        val url: String?
) : Parcelable
