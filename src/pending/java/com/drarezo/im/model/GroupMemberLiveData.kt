/*
 * Exposes one team member as LiveData that refreshes while it has active observers. On activation
 * it starts a HandlerThread and registers one observer with both the content resolver, for the
 * team's member URI and its descendants, and the group member DAO's observable. Each change
 * reloads the member on that thread and posts it to the main thread, where it replaces the value
 * only when the two differ. Deactivation unregisters both sources and quits the thread.
 */
package com.drarezo.im.model

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.provider.ImProvider
import core.base.im.api.access.ImClient
import app.im.managers.ImLogger
import core.base.im.database.ImSQLiteOpenHelper
import app.im.member.ContentChangeObserver

class GroupMemberLiveData(
    private val context: Context,
    private val teamId: String,
    private val uid: String,
    private val appkey: String?,
) : LiveData<Member>() {
    private val memberUri: Uri = Uri.parse("content://${ImProvider.getAuthority(context)}/member/$teamId")
    private var contentObserver: ContentChangeObserver? = null
    private var handlerThread: HandlerThread? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Fetches with LOCAL_REMOTE; any exception is logged and gives null, which then becomes the
     * value if it differs.
     */
    private fun queryMember(): Member? {
        return try {
            ImClient.get().getMember(teamId, uid, appkey, DataFetchType.LOCAL_REMOTE)
        } catch (e: Exception) {
            ImLogger.get().error(e)
            null
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in Member>) {
        super.observe(owner, observer)
        // Only the most recent owner is kept.
        lifecycleOwner = owner
    }

    override fun onActive() {
        super.onActive()
        // The thread is created on activation and is quit again when the LiveData becomes
        // inactive.
        if (handlerThread == null) {
            handlerThread = HandlerThread(GroupMemberLiveData::class.java.simpleName)
            handlerThread?.start()
        }
        if (contentObserver == null) {
            val observer = object : ContentChangeObserver(Handler(handlerThread!!.looper)) {
                override fun onChange(selfChange: Boolean) {
                    val member = queryMember()
                    Handler(Looper.getMainLooper()).post {
                        if (value != member) {
                            postValue(member)
                        }
                    }
                }
            }
            // The true flag also delivers changes to URIs below this team's member URI.
            context.contentResolver.registerContentObserver(memberUri, true, observer)
            val wrapper = ImSQLiteOpenHelper.getHelper()
            wrapper.groupMemberDao.contentObservable.registerObserver(observer)
            // Forces an initial load, so observers get a value without waiting for a data change.
            observer.dispatchChange(true, memberUri)
            contentObserver = observer
        }
    }

    override fun onInactive() {
        super.onInactive()
        contentObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
            val wrapper = ImSQLiteOpenHelper.getHelper()
            // Unregistration is from both sources that the observer was added to in onActive.
            wrapper.groupMemberDao.contentObservable.unregisterObserver(contentObserver)
            contentObserver = null
        }
        // The next onActive starts a new thread.
        handlerThread?.quitSafely()
        handlerThread = null
    }
}
