/*
 * Groups pages with an extension; pageCount is a separate field, not computed from pages.
 */
package com.drarezo.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AttachmentPageList(
        val ext: String?,
        val pageCount: Int,
        val pages: List<AttachmentPage>?
) : Parcelable
