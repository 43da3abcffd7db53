package com.drarezo.im.api.loader

import com.drarezo.im.api.type.SessionFilterType

/**
 * A session list source that a SessionLoader drives.
 */
interface BaseLoader {
    fun load()

    fun load(filterType: SessionFilterType)

    fun release()
}
