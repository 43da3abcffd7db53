package com.branoro.mika.biz

import app.eventbus.rx.transformer.ResultTransformer
import app.mika.invoke.SceneInvoker
import com.branoro.mika.rest.result.MikaScene
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.info.ServicePushInfo
import io.reactivex.Observable

/** The scene last opened as an H5 page, whose page answers through sendMessage. */
private var lastSid: String? = null
private var lastScene: MikaScene? = null
private var lastSlots: Map<String, Any> = emptyMap()

fun recordSid(sid: String) {
    lastSid = sid
}

fun recordScene(scene: MikaScene) {
    lastScene = scene
}

fun recordSlots(slots: Map<String, Any>) {
    lastSlots = slots
}

/** A separator of a scene's parameter string ("k1=v1&k2=v2"); a backslash before it escapes it. */
class Separator(private val char: Char) {
    private val regex = Regex("(?<!\\\\)" + Regex.escape(char.toString()))

    fun split(s: CharSequence): List<String> = regex.split(s)

    override fun toString(): String = char.toString()
}

fun entrySeparator() = Separator('&')

fun pairSeparator() = Separator('=')

/** The slots of a MIKA push's answer ("slots" object), the values of the scene's {M_...} placeholders. */
fun buildSceneParams(push: ServicePushInfo): HashMap<String, Any> {
    val params = HashMap<String, Any>()
    val slots = push.serviceMikaInfo?.answerData?.optJSONObject("slots")
    slots?.keys()?.forEach { key -> params[key] = slots.get(key) }
    return params
}

/** Looks up the scene of the operation and runs it for the service account sid; emits whether it ran. */
fun executeScene(sid: String, operation: String, params: HashMap<String, Any>): Observable<Boolean> =
    ServiceBean.getInstance().getMikaClient().getScene(operation)
        .compose(ResultTransformer())
        .flatMap { SceneInvoker().invoke(sid, it.data, params) }

/** The answer (JSON) of the H5 page of the last opened scene, shown in that service account's chat. */
fun sendMessage(message: String) {
    val sid = lastSid ?: return
    val scene = lastScene ?: return
    SceneInvoker().pushResponse(sid, scene, lastSlots, message)
}
