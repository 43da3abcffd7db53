/*
 * Binder stub that also implements the team listener interfaces and forwards each team event
 * unchanged to an optional IpcImListener, held in ipcListener. Every forwarded event is silently
 * dropped while ipcListener is null. id() also asks the delegate first, but without one it falls
 * back to a timestamp taken on first use.
 */
package com.drarezo.ipc

import com.drarezo.im.api.listener.TeamListener
import com.drarezo.im.api.listener.TeamManagerListener
import com.drarezo.plugin.IpcImListener

/**
 * 跨进程的IM状态监听器
 *
 */
open class ProcessImListener() : IpcImListener.Stub(), TeamManagerListener, TeamListener {

    var ipcListener: IpcImListener? = null

    /**
     * Evaluated once on first access, so repeated id() calls without a delegate return the same
     * value for the life of this object.
     */
    private val fallbackIdLazy = lazy { System.currentTimeMillis() }

    constructor(ipcImListener: IpcImListener) : this() {
        ipcListener = ipcImListener
    }

    override fun add(teamId: String?, from: String?, uids: Array<String>?, appkeys: Array<String>?, nickNames: Array<String>?) {
        ipcListener?.add(teamId, from, uids, appkeys, nickNames)
    }

    override fun dismissed(from: String?, appkey: String?, teamId: String?, teamName: String?) {
        ipcListener?.dismissed(from, appkey, teamId, teamName)
    }

    override fun id(): Long {
        return ipcListener?.id() ?: fallbackId()
    }

    override fun memberLeaved(from: String?, teamId: String?, teamName: String?, fApp: String?, nickName: String?) {
        ipcListener?.memberLeaved(from, teamId, teamName, fApp, nickName)
    }

    override fun remove(teamId: String?, from: String?, uids: Array<String>?, appkeys: Array<String>?, nickNames: Array<String>?) {
        ipcListener?.remove(teamId, from, uids, appkeys, nickNames)
    }

    private fun fallbackId() = fallbackIdLazy.value

}
