/*
 * Keeps two in-memory caches for group chats. The first is the group-type list filled by
 * cacheGroupTypeList, which answers onlyCommonGroup and commonGroupTypeInfo. The second holds
 * badge drawables keyed by a group's business type. mark looks up a group's team info off the main
 * thread, reuses or builds a rounded text badge for its type, and on the main thread puts it on a
 * TextView's end side or into an ImageView, clearing it on any error. release empties both caches,
 * so later marks fetch type details again.
 */
package com.drarezo.session.bean

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.im.managers.ChatSessionManager
import app.im.managers.GroupManagerProvider
import app.sysconfig.SysConfigManager
import com.drarezo.drawable.TextDrawable
import com.drarezo.im.api.model.GroupTypeDetail
import com.drarezo.im.api.model.GroupTypeInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.rest.ImRestHelper
import com.drarezo.log.MLog
import com.drarezo.session.activity.GroupTypeActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.SizeUtils
import com.branoro.ConnectApplication
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

object GroupMarkHelper {
    private const val DEPART_GROUP_TYPE_ID = "depart_group_type_id"
    private val drawableMap = HashMap<String,Drawable>()
    @JvmStatic
    fun commonGroupTypeInfo(): GroupTypeInfo? {
        var info :GroupTypeInfo? = null
        if(onlyCommonGroup()){
            info = cacheGroupTypes.find { it.type == 0 }
        }
        return info
    }

    private val cacheGroupTypes = ArrayList<GroupTypeInfo>()
    @JvmStatic
    fun getConfigGroupNameLength(): Int {
        var length = BuildConfigHelper.groupNameLength()
        val language = LocaleHelper.getLanguage(ConnectApplication.getInstance())
        val serverLanguage = if (Locale.SIMPLIFIED_CHINESE.language == language) {
            "zh"
        } else if (Locale.JAPAN.language == language) {
            "ja"
        } else {
            "en"
        }
        try {
            val groupNameLeng = SysConfigManager.getServerInfoCache().getValue("groupNameLeng", serverLanguage)
            length = groupNameLeng!!.toInt()
        } catch (e: Exception) {
            MLog.e(e)
        }


        return length
    }

    @JvmStatic
    fun cacheGroupTypeList(context: Context): Observable<List<GroupTypeInfo>> {
        // Each emitted list replaces the cache, and an empty list leaves it empty. The work runs
        // on the chat pool, with results delivered on the main thread.
        return ImRestHelper.getInstance().groupTypeInfos(context).doOnNext {
            cacheGroupTypes.clear()
            if (!it.isEmpty())
                cacheGroupTypes.addAll(it)
        }.subscribeOn(AppUtil.chatPool()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An unparseable signColor makes Color.parseColor throw, which in mark ends in the error
     * callback. The color is used for both border and text on a transparent fill.
     */
    private fun getDrawable(context: Context, type: GroupTypeDetail?): Drawable{
        val color = Color.parseColor(type?.signColor)
        return TextDrawable.builder().rect().width(0)
                .height(SizeUtils.dp2px(context, 18f))
                .border(2, color)
                .textColor(color)
                .fontSize(SizeUtils.sp2px(context, 12f))
                .endConfig().buildRoundRect(type?.sign, ContextCompat.getColor(context, com.exmidea.R.color.transparent), 8)
    }

    @JvmStatic
    fun mark(context: Context, sid: String?, view: View?){
        // A blank sid on a TextView clears any old badge before the group check below returns
        // early.
        if(sid.isNullOrBlank() && view is TextView){
            view.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null)
            view.compoundDrawablePadding = 0
        }
        if(!ChatSessionManager.getInstance().isGroupChat(sid)){
            return
        }
        Observable.fromCallable {
            GroupManagerProvider.getInstance().getTeam(sid!!, DataFetchType.LOCAL_REMOTE,true)
        }.flatMap { teamInfo ->
            val tag = teamInfo.business_type.toString()
            // Groups of the same business type share one Drawable. Map access is locked because
            // this runs on the app pool.
            val drawable = synchronized(drawableMap) { drawableMap[tag] }
            if(drawable != null){
                Observable.just(drawable)
            } else {
                ImRestHelper.getInstance().groupTypeDetails(context, teamInfo.business_type, tag)
                        .map {
                            // Only the first detail is used; an empty list throws here and ends in
                            // the error callback, which clears the badge.
                            val detail = it[0]
                            // Business type 10 gets a fixed fallback color when the server sends
                            // none.
                            if(teamInfo.business_type == 10 && detail.signColor.isNullOrEmpty()){
                                detail.signColor = "#FF9933"
                            }
                            val drawable = getDrawable(context, detail)
                            synchronized(drawableMap) { drawableMap[tag] = drawable }
                            drawable
                        }
            }
        }.subscribeOn(AppUtil.appPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setDrawable(view, it)
                },{
                    setDrawable(view, null)
                })
    }

    /**
     * Views that are neither TextView nor ImageView are left unchanged. A null drawable removes a
     * TextView's badge and its padding.
     */
    private fun setDrawable(view: View?, drawable: Drawable?){
        if(view != null){
            if(view is TextView){
                if(drawable != null){
                    view.setCompoundDrawablesWithIntrinsicBounds( null, null, drawable, null)
                    view.compoundDrawablePadding = SizeUtils.dp2px(view.context, 3f)
                }else{
                    view.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null)
                    view.compoundDrawablePadding = 0
                }
            }else if(view is AppCompatImageView || view is ImageView){
                (view as ImageView).setImageDrawable(drawable)
            }
        }
    }

    @JvmStatic
    fun release(){
        synchronized(drawableMap) { drawableMap.clear() }
        cacheGroupTypes.clear()
    }

    @JvmStatic
    fun onlyCommonGroup():Boolean{
        return cacheGroupTypes.size == 1 && cacheGroupTypes[0].type == 0
    }



    /**
     * runOnUiThread lets any thread call this. The dialog cannot be cancelled, and its button
     * posts a RefreshEvent on the EventBus before finishing the activity.
     */
    @JvmStatic
   fun showTypeErrorDialog(activity:FragmentActivity){
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                    .setMessage(com.branoro.mmp2.R.string.p_session_group_type_error)
                    .setCancelable(false)
                    .setPositiveButton(com.branoro.mmp2.R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                        EventBus.getDefault().post(GroupTypeActivity.Companion.RefreshEvent())
                        activity.finish()
                    }).show()
        }

    }
}
