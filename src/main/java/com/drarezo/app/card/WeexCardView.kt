/*
 * When its view is created, it builds a FrameLayout container and a Weex instance whose render
 * listener puts each rendered view into the container. It then renders the module's index.js from
 * its local folder. onRefresh and a matching module event render again into the same instance. It
 * listens to EventBus from onViewCreated until onDestroy, which also destroys the Weex instance.
 */
package com.drarezo.app.card

import android.view.View
import android.widget.FrameLayout
import app.eventbus.card.CardProvider
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A module's Weex card: renders the bundle in the module's folder, and renders it again when an
 * update of the module has finished (progress state 3).
 */
class WeexCardView(provider: CardProvider, module: ModuleInfo) : AbsCardView(provider, module) {
    var instance: WXSDKInstance? = null

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = FrameLayout(provider.context)
        instance = WXSDKInstance(provider.context)
        instance?.registerRenderListener(object : IWXRenderListener {
            override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
                // Clearing first makes a re-render replace the earlier view instead of stacking a
                // second one.
                container?.removeAllViews()
                container?.addView(view)
            }

            override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {}
            override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {}
            override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {}
        })
        render()
        return container!!
    }

    private fun render() {
        // After onDestroy the instance is null, so a later render does nothing.
        instance?.renderByUrl(module.name, "file://" + MapSDK.getModulePath(module.identifier) + "/index.js", null, null)
    }

    override fun onRefresh() {
        render()
    }

    override fun onViewCreated() {
        // The check skips a second register, which EventBus rejects with an exception, if
        // onViewCreated runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        instance?.onActivityDestroy()
        instance = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        if (event.state == 3 && event.moduleInfo?.identifier == module.identifier) {
            render()
        }
    }
}
