/*
 * Maps each manager interface of the API to the constructor of its implementation and keeps the
 * built instance under the interface's class name. get looks the cache up and calls the factory
 * only on a miss. unregister removes by the same string, so callers pass the interface's
 * Class.getName to make the next get build anew.
 */
package app.im.core.registry

import app.im.manager.AudioManagerImpl
import app.im.manager.ChatMessageManager
import app.im.manager.EventBusEventManager
import app.im.manager.ImPreferencesManager
import app.im.manager.MessageStore
import app.im.manager.NonTraceManagerImpl
import app.im.manager.SequenceManagerImpl
import app.im.manager.SessionStore
import app.im.manager.SettingsManagerImpl
import app.im.manager.SidManagerImpl
import app.im.manager.TeamManager
import app.im.manager.TidManagerImpl
import app.im.manager.TrafficManagerImpl
import app.im.manager.UserManagerImpl
import com.drarezo.im.api.manager.AudioManager
import com.drarezo.im.api.manager.ChatManager
import com.drarezo.im.api.manager.EventManager
import com.drarezo.im.api.manager.GroupManager
import com.drarezo.im.api.manager.MessageManager
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.manager.NonTraceManager
import com.drarezo.im.api.manager.SessionManager
import com.drarezo.im.api.manager.SettingManager
import com.drarezo.im.api.manager.SidManager
import com.drarezo.im.api.manager.SqManager
import com.drarezo.im.api.manager.TidManager
import com.drarezo.im.api.manager.TrafficManager
import com.drarezo.im.api.manager.UserManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The managers behind MIMClient.getManager: one instance per manager interface, made on first
 * use; unregister drops it so the next get makes a fresh one.
 */
object ManagerRegistry {
    /**
     * Only these fourteen interfaces can be asked for; any other class, for example LogManager,
     * makes getValue throw NoSuchElementException.
     */
    private val factories = mapOf<Class<*>, () -> Any>(
        AudioManager::class.java to ::AudioManagerImpl,
        ChatManager::class.java to ::ChatMessageManager,
        EventManager::class.java to ::EventBusEventManager,
        GroupManager::class.java to ::TeamManager,
        MessageManager::class.java to ::MessageStore,
        MmkvManager::class.java to ::ImPreferencesManager,
        NonTraceManager::class.java to ::NonTraceManagerImpl,
        SessionManager::class.java to ::SessionStore,
        SettingManager::class.java to ::SettingsManagerImpl,
        SidManager::class.java to ::SidManagerImpl,
        SqManager::class.java to ::SequenceManagerImpl,
        TidManager::class.java to ::TidManagerImpl,
        TrafficManager::class.java to ::TrafficManagerImpl,
        UserManager::class.java to ::UserManagerImpl
    )
    /**
     * Keyed by the interface's class name, the same string unregister takes, in a map that may be
     * read and written from several threads.
     */
    private val managers = ConcurrentHashMap<String, Any>()

    /**
     * Two first calls at once may both run the factory, but getOrPut on a concurrent map stores
     * only one instance and both callers get that stored one; cast checks it against the interface
     * asked for.
     */
    @JvmStatic
    fun <T> get(managerClass: Class<T>): T =
        managerClass.cast(managers.getOrPut(managerClass.name) { factories.getValue(managerClass)() })

    /**
     * An unknown name does nothing, and the dropped instance is not shut down here.
     */
    @JvmStatic
    fun unregister(name: String) {
        managers.remove(name)
    }
}
