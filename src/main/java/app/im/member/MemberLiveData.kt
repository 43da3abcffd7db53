/*
 * Exposes one team member as LiveData that reloads whenever the member content URI or the member
 * DAO reports a change. Becoming active starts a background HandlerThread, registers one observer
 * with both sources and triggers an initial load; becoming inactive unregisters it and quits the
 * thread. Loads run on that thread, and each result is compared with the current value on the main
 * thread before it is posted.
 */
package app.im.member

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import androidx.lifecycle.LiveData

import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.provider.ImProvider

import app.database.ImSqliteOpenHelper
import app.im.managers.GroupManagerProvider
import app.im.managers.ImLogger

class MemberLiveData(private val context: Context,
                     private val teamId: String,
                     private val uid: String,
                     private val token: String?) : LiveData<Member>() {
    private val memberUri: Uri

    private var observer: ContentChangeObserver? = null

    private var handlerThread: HandlerThread? = null

    init {
        memberUri = Uri.parse("content://" + ImProvider.getAuthority(context) + "/member/" + teamId)
    }


    private fun loadMember(): Member? {
        return try {
            // Any exception is logged and turned into null, so a failed load can clear a member
            // that was published earlier.
            GroupManagerProvider.getInstance().getMember(teamId, uid, token, DataFetchType.LOCAL_REMOTE)
        } catch (e: Exception) {
            ImLogger.getInstance().e(e)
            null
        }
    }

    override fun onActive() {
        super.onActive()
        // The thread is created on activation and is quit again when the LiveData becomes
        // inactive.
        if (handlerThread == null) {
            handlerThread = HandlerThread(MemberLiveData::class.java.simpleName).apply {
                start()
            }
        }
        if (observer == null) {
            // Loads on the background thread, publishes from the main thread
            val newObserver = object : ContentChangeObserver(Handler(handlerThread!!.looper)) {
                override fun onChange() {
                    val newMember = loadMember()
                    Handler(Looper.getMainLooper()).post {
                        // Skips posting when the loaded member equals the current value, so a
                        // reload that finds no change does not notify observers.
                        if (value != newMember) {
                            postValue(newMember)
                        }
                    }
                }
            }

            context.contentResolver.registerContentObserver(memberUri, true, newObserver)
            val dao = ImSqliteOpenHelper.getInstance().memberStore.dao
            dao.registerObserver(newObserver)
            // Fires the observer once so the first value loads without waiting for an outside
            // change.
            newObserver.dispatchChange(true, memberUri)
            observer = newObserver
        }
    }

    override fun onInactive() {
        super.onInactive()
        if (observer != null) {
            context.contentResolver.unregisterContentObserver(observer!!)
            val dao = ImSqliteOpenHelper.getInstance().memberStore.dao
            dao.unregisterObserver(observer)
            observer = null
        }
        // The next onActive starts a new thread.
        handlerThread?.quitSafely()
        handlerThread = null
    }
}
