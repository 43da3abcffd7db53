/*
 * Builds the starred-session list by zipping group categories with organization contact maps, and
 * removes a starred contact or group. Group rows come first, then contact rows, each tagged with
 * its SidType ordinal. The group source falls back to local categories on a network error. The
 * contact source falls back to the local contact-user-map table when the response has no data.
 * Contact removal posts an event and updates the ContactBean cache only on success, and group
 * removal looks up the team by sid before removing its category.
 */
package com.drarezo.session.session

import android.app.Application

import app.im.managers.ChatSessionManager
import app.im.managers.GroupManagerProvider

import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.SidType
import com.drarezo.im.rest.ImResult
import com.drarezo.muc.api.MucSdk
import com.branoro.ConnectApplication
import com.branoro.bean.ContactBean
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.events.ContactChangeEvent
import com.branoro.glide.McUri
import com.branoro.model.ContactUserMap
import com.branoro.rest.OrgRequestHeaderBuilder

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import org.greenrobot.eventbus.EventBus

/**
 * The Application is the context for Organization and DAO lookups, and it is also cast to
 * ConnectApplication to read the current user's lastUid.
 */
class SessionRepository(val application: Application) {

    companion object {
        const val TAG = "SessionRepository"
    }

    /**
     * 获取收藏会话列表（群+联系人）
     */
    fun refreshStaredSessionIdList(): Observable<List<IMSession>> {
        // Any error from the remote request is replaced by the local category list, so zip still
        // receives a group list; an error from o2 still ends the zipped stream.
        val o1 = GroupManagerProvider.getInstance().getRemoteCategoryGroupList().onErrorReturn {
            //请求网络报错时，获取本地的数据
            val ret = GroupManagerProvider.getInstance().getLocalCategoryGroupList()
            ArrayList(ret)
        }
        val org = Organization.getInstance(application)
        // Non-null data is flattened across all groups, so groups with 3 and 2 maps give 5
        // entries; null data uses every row of the local table instead.
        val o2 = org.getListContactsGroup(OrgRequestHeaderBuilder.max()).map {
            if (it.data != null) {
                val contacts = ArrayList<ContactUserMap>()
                for (it in it.data) {
                    contacts.addAll(it.contactUserMaps)
                }
                return@map contacts
            }
            val orgDao = OrgDaoFactory.getContactUserMapDao(application)
            orgDao.queryForAll()
        }
        // Zip waits for one emission from each source and builds the list without removing
        // duplicates.
        return Observable.zip(o1, o2, BiFunction<List<TeamInfo>, List<ContactUserMap>, List<IMSession>> { t1, t2 ->
            val list = ArrayList<IMSession>()
            t1.forEach {
                val session = IMSession().apply {
                    sid = it.team_id
                    appkey = "APP_KEY_PLACEHOLDER"
                    uid = it.team_id
                    groupId = it.team_id
                    name = it.name
                    // headinfo is used as the icon only when it is non-empty and begins with
                    // "http"; otherwise a URI is built from the team info.
                    icon = if (!it.headinfo.isNullOrEmpty() && it.headinfo.startsWith("http")) {
                        it.headinfo
                    } else {
                        McUri.toGroupUri(it).toString()
                    }
                    val typeBusiness = it.business_type == 10
                    flags = if (typeBusiness) 1 else 0
                    extra = "create"
                }
                session.sidType = SidType.GROUPCHAT.ordinal
                list.add(session)
            }
            t2.forEach {
                // The chat sid is derived from the contact's uid and the signed-in user's lastUid;
                // the cast throws if the application is not a ConnectApplication.
                val sid = ChatSessionManager.getInstance().getChatSid(it.uid, (application as ConnectApplication).lastUid)
                val session = IMSession().apply {
                    this.sid = sid
                    this.uid = it.uid
                    this.appkey = it.appKey
                }
                session.sidType = SidType.CONTACT.ordinal
                list.add(session)
            }
            list
        })
    }

    fun removeStarContact(session: IMSession): Observable<*> {
        // The result is emitted unchanged whether or not it succeeded, so callers must check
        // isSuccess themselves.
        return Organization.getInstance(application).getOrgClient().removeContact(MucSdk.appKey(), MucSdk.uid(),session.uid, session.appkey).map {
            if (it.isSuccess) {
                //移除联系人事件
                EventBus.getDefault().post(ContactChangeEvent.RemoveContactEvent())
                ContactBean.getInstance(application).removeContact(session.uid, session.appkey)
            }
            it
        }
    }

    fun removeStaredGroup(session: IMSession): Observable<*> {
        return Observable.just(session).map {
            // 延迟到 concatMap 中再查询群信息
            return@map { GroupManagerProvider.getInstance().getTeam(session.sid) }
        }.concatMap {
            val tInfo = it()
            // A sid with no matching team still yields one item, an empty ImResult, instead of
            // calling removeCategory.
            return@concatMap if (tInfo == null) {
                Observable.just(ImResult.empty<Any>())
            } else {
                GroupManagerProvider.getInstance().removeCategory(tInfo)
            }
        }
    }

}
