package com.drarezo.favorites

/** A favorite's image could not be fetched. */
class ImageDownloadError(cause: Throwable? = null) : Exception(cause)
