/*
 * Reports the device's active network type to web callbacks, either once on request or on every
 * connectivity broadcast. A single receiver is created lazily, registered with the context and
 * observed on the activity lifecycle so it unregisters on destroy. All registered callbacks are
 * fanned out through that one receiver.
 */
package com.drarezo.plugin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.web.bridge.CallbackRelay

import org.json.JSONObject

@SuppressLint("MissingPermission")
class NetworkPluginImpl : PluginFragment() {

    /**
     * Shared receiver, created on the first registration and reused for all later callbacks.
     */
    var receiver : ConnectivityChangeReceiver? = null

    fun getNetworkInfo(pluginCallback: CallbackRelay){
        post{
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val result = JSONObject()
            val activeNetInfo = cm.activeNetworkInfo
            if(activeNetInfo == null){
                // A type of -1 means no active network. Otherwise the value is
                // ConnectivityManager's type constant.
                result.put("type",-1)
            }else{
                result.put("type",activeNetInfo.type)
            }
            pluginCallback.sendSuccessResult(result)
        }
    }

    fun registerNetworkChangeListener(pluginCallback: CallbackRelay){
        post{
            if(this.receiver == null){
                val receiver = ConnectivityChangeReceiver(requireContext())
                requireContext().registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                // The activity's ON_DESTROY triggers unregister, which undoes the registerReceiver
                // call above.
                requireActivity().lifecycle.addObserver(receiver)
                this.receiver = receiver
            }
            this.receiver?.addCallback(pluginCallback)
        }
    }

    /**
     * Removes only the given callback. The receiver stays registered, and with a null argument
     * nothing happens and nothing is reported.
     */
    fun unregisterNetworkChangeListener(pluginCallback: CallbackRelay? = null){
        post{
            if(pluginCallback != null){
                this.receiver?.removeCallback(pluginCallback)
                pluginCallback.sendSuccess()
            }
        }
    }

    class ConnectivityChangeReceiver(val context : Context) : BroadcastReceiver(),LifecycleObserver{
        /**
         * Guarded by synchronized in every access, so adding or removing a callback cannot happen
         * while a broadcast is iterating the list.
         */
        private val callbacks = ArrayList<CallbackRelay>()

        fun addCallback(pluginCallback: CallbackRelay){
            synchronized(callbacks) { callbacks.add(pluginCallback) }
        }

        fun removeCallback(pluginCallback: CallbackRelay){
            synchronized(callbacks) { callbacks.remove(pluginCallback)}
        }
        override fun onReceive(context: Context, intent: Intent?) {
            when(intent?.action){
                ConnectivityManager.CONNECTIVITY_ACTION ->{
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val result = JSONObject()
                    val activeNetInfo = cm.activeNetworkInfo
                    // Same type encoding as getNetworkInfo, so one-shot and pushed results read
                    // alike.
                    if(activeNetInfo == null){
                        result.put("type",-1)
                    }else{
                        result.put("type",activeNetInfo.type)
                    }
                    synchronized(callbacks){
                        callbacks.forEach {
                            it.sendKeepAliveResult(result)
                        }
                    }
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun unregister(){
            // Unregisters from the context passed in at construction, which is the same context
            // the receiver was registered with.
            context.unregisterReceiver(this)
        }
    }


}
