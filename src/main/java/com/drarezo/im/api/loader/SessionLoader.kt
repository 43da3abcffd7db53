package com.drarezo.im.api.loader

import android.content.Context
import androidx.fragment.app.Fragment
import com.drarezo.im.api.listener.SessionLoaderListener
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.core.ImSessionCore

/**
 * Loads a session list for its listener: through a cursor loader when a fragment is given,
 * otherwise by direct queries. MIMClient.registerSessionLoader has it reloaded when sessions
 * change.
 */
class SessionLoader private constructor(val builder: Builder) {
    private val loader: BaseLoader =
        if (builder.hasFragment) SessionCursorLoader(builder) else SessionDirectUpdate(builder)

    fun onStart() = loader.load()

    fun load() = loader.load()

    fun load(filterType: SessionFilterType) = loader.load(filterType)

    fun onDestroy() {
        loader.release()
        ImSessionCore.getInstance().removeLoader(this)
    }

    class Builder(val context: Context) {
        private var fragmentOrNull: Fragment? = null
        val fragment: Fragment get() = fragmentOrNull!!
        val hasFragment get() = fragmentOrNull != null
        var filterType = SessionFilterType.ALL
        var aidType = 0
        lateinit var loaderListener: SessionLoaderListener

        fun fragment(fragment: Fragment) = apply { fragmentOrNull = fragment }
        fun filterType(filterType: SessionFilterType) = apply { this.filterType = filterType }
        fun aidType(aidType: Int) = apply { this.aidType = aidType }
        fun listener(listener: SessionLoaderListener) = apply { loaderListener = listener }
        fun build() = SessionLoader(this)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)

        /** Reads the full session list ahead, for the first cursor loader built after. */
        @JvmStatic
        fun prepare() = SessionCursorLoader.prepare()
    }
}
