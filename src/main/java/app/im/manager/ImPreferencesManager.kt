/*
 * Supplies the IM SDK's key-value stores: a shared store, a separate store for non-trace data, and
 * a per-user store whose name appends the employee id from MIMClient. Each accessor calls
 * McPreferences.newInstance again rather than caching a result.
 */
package app.im.manager

import android.content.Context

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.util.McPreferences

import app.im.managers.AppContext

class ImPreferencesManager : MmkvManager {

    companion object {
        @JvmField
        var prefsName: String = "IM_SDK"

        @JvmField
        var nonTracePrefsName: String = "IM_SDK_NON_TRACE"

        /**
         * Evaluated once when the companion is initialized, so AppContext must be ready before
         * this class is first used.
         */
        @JvmField
        var packageName: String = AppContext.getInstance().packageName()
    }


    override fun mmkv(): McPreferences {
        return McPreferences.newInstance(prefsName, 2, packageName)
    }

    override fun mmkv4NonTrace(): McPreferences {
        return McPreferences.newInstance(nonTracePrefsName, 2, packageName)
    }

    override fun myMmkv(): McPreferences {
        return McPreferences.newInstance(prefsName + "_" + MIMClient.getEmpId(), 2)
    }

    override fun importSharedPreferences() {
        mmkv().importFromSharedPreferences(
                MIMClient.getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE)
        )
    }
}
