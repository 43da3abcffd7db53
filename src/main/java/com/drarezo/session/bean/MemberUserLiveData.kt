/*
 * Loads a group's members, filters them, fetches the organization profiles still missing from an
 * in-memory cache in batches, and returns the members as sorted list items. The first step reads
 * members and collects the account and app-key pairs not yet cached. The second splits those pairs
 * into parallel queries and zips the results. The last step stores the new profiles and calls
 * sortMembers, which reads that cache. currentMember, cacheMembers and the cache live on this
 * singleton between fetches.
 */
package com.drarezo.session.bean

import android.content.Context
import app.im.managers.GroupManagerProvider
import com.drarezo.base.BaseApplication
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.util.StringUtils
import com.branoro.core.impl.Organization
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object MemberUserLiveData {
    @JvmStatic
    var currentMember: Member? = null
        private set

    /**
     * Splits [source] into [n] consecutive chunks of nearly equal size;
     * the first `size % n` chunks get one extra element.
     */
    fun <T> averageAssign(source: List<T>, n: Int): List<List<T>> {
        val result = ArrayList<List<T>>()
        // Worked example: 7 items with n = 3 give number 2 and remaider 1, so the ranges are
        // [0,3), [3,5) and [5,7). offset shifts each later start by the extras already handed out.
        // n must be positive since it divides. When n exceeds the size, some chunks are empty.
        var remaider = source.size % n
        val number = source.size / n
        var offset = 0
        for (i in 0 until n) {
            val value = if (remaider > 0) {
                val fromIndex = i * number + offset
                val toIndex = (i + 1) * number + offset + 1
                remaider--
                offset++
                source.subList(fromIndex, toIndex)
            } else {
                val fromIndex = i * number + offset
                val toIndex = (i + 1) * number + offset
                source.subList(fromIndex, toIndex)
            }
            result.add(value)
        }
        return result
    }

    /**
     * Profiles are keyed as account@appKey, with an empty app key replaced by
     * MIMClient.getAppKey(). Fetches fill this cache, sortMembers reads it, and entries outlive a
     * single fetch.
     */
    private val cacheUserMap = HashMap<String, OrganizationUser>()

    /**
     * Holds a snapshot of the members left after filtering in the latest fetch. destroy does not
     * reset it.
     */
    @JvmStatic
    var cacheMembers: List<Member> = emptyList()
        private set

    private fun createMultiUsersObservable(
            context: Context,
            sid: String,
            remoteData: Boolean,
            onlyManager: Boolean,
            hasGroupAssistant: Boolean
    ): Observable<List<MemberSelectedItem>> {
        return Observable.fromCallable {
            val members = GroupManagerProvider.getInstance().getMembers(sid, if (remoteData) DataFetchType.REMOTE else DataFetchType.LOCAL_REMOTE)
            // uids and appKeys grow together, so the same index names one user. The batching below
            // depends on that pairing.
            val uids = ArrayList<String>()
            val appKeys = ArrayList<String>()
            val memberIterator = members.iterator()
            val groupAssistantAppKey = StringUtils.getStringByName(context, "group_assistant_app_key")
            while (memberIterator.hasNext()) {
                val it = memberIterator.next()
                // This check runs before filtering, so currentMember is set even when the current
                // user's entry is removed below.
                if (it.account == MIMClient.getUsername()
                    && (it.accountApp.isNullOrEmpty()
                        || it.accountApp == MIMClient.getAppKey())
                ) {
                    currentMember = it
                }
                // && binds tighter than ||. A member is dropped when only managers are wanted and
                // it is not one, or when assistants are unwanted and its app key matches the
                // assistant key.
                if (onlyManager && !it.isManager || !hasGroupAssistant && it.accountApp == groupAssistantAppKey) {
                    memberIterator.remove()
                } else {
                    val appKey = if (it.accountApp.isNullOrEmpty()) MIMClient.getAppKey() else it.accountApp
                    val key = it.account + "@" + appKey
                    if (!cacheUserMap.containsKey(key)) {
                        uids.add(it.account)
                        appKeys.add(appKey)
                    }
                }
            }
            cacheMembers = members.toList()
            Triple(members, uids, appKeys)
        }
                .flatMap {
                    // Users are queried in batches of at most 200
                    val splitCount = (it.second.size - 1) / 200 + 1
                    // splitCount is the number of batches. For example, 450 ids give 449 / 200 + 1
                    // = 3 batches, which averageAssign sizes at 150 each.
                    val users = ArrayList<Observable<out List<OrganizationUser>>>(splitCount)
                    // With nothing to query, a single empty result still lets zip emit, so the
                    // chain reaches the sorting step.
                    if (it.second.isEmpty()) {
                        users.add(Observable.just(emptyList<OrganizationUser>()))
                    } else {
                        val avgUids = averageAssign(it.second, splitCount)
                        // Both lists are split with the same count, so chunk i of ids lines up
                        // with chunk i of app keys.
                        val avgAppKeys = averageAssign(it.third, splitCount)
                        for (i in avgUids.indices) {
                            users.add(Organization.getInstance(context).getUsers(avgUids[i].toTypedArray(), avgAppKeys[i].toTypedArray(), arrayOf()).subscribeOn(Schedulers.io()))
                        }
                    }
                    // zip waits for every batch and passes their lists as an untyped array, so
                    // items are type-checked and flattened into one list.
                    Observable.zip(users) { usersResult ->
                        val queryResultList = ArrayList<OrganizationUser>()
                        usersResult.forEach { it ->
                            if(it is Collection<*>)
                            it.forEach { t ->
                                if (t is OrganizationUser) {
                                    queryResultList.add(t)
                                }
                            }
                        }
                        queryResultList
                    }
                            .map { queryResultList ->
                                queryResultList.forEach { item ->
                                    val key = item.uid + "@" + item.appkey
                                    if (!cacheUserMap.containsKey(key)) {
                                        cacheUserMap[key] = item
                                    }
                                }
                                // it is still the Triple from the first step, so the filtered
                                // members are sorted against the updated cache. Existing cache
                                // entries are never overwritten.
                                sortMembers(it.first)
                            }
                }
    }
    /**
     * This overload keeps non-managers and drops group assistant members.
     */
    @JvmStatic
    fun fetch(
            context: Context,
            sid: String,
            remoteData: Boolean
    ): Observable<List<MemberSelectedItem>> {
        return fetch(context, sid, remoteData, false, false)
    }

    /**
     * After this, the next fetch queries every profile again.
     */
    fun destroy() {
        cacheUserMap.clear()
        currentMember = null
    }

    /**
     * alphaIndex comes from the cached profile's pinyin. Without a profile it is the account when
     * there is no group nickname, else the nickname as toneless pinyin. Assistants are held apart
     * under a fixed label.
     */
    fun sortMembers(members: List<Member>): List<MemberSelectedItem> {
        val result = ArrayList<MemberSelectedItem>()
        val assistants = ArrayList<MemberSelectedItem>()
        var highStatus = 0
        for (member in members) {
            val appKey = if (member.accountApp.isNullOrEmpty()) MIMClient.getAppKey() else member.accountApp
            val key = member.account + "@" + appKey
            val organizationUser = cacheUserMap[key]
            if (member.isOwner || member.isManager) {
                // Counted for every member here; assistants are taken back out below.
                highStatus++
            }

            if (StringUtils.getStringByName(
                    BaseApplication.getInstance(),
                    "group_assistant_app_key"
                ) == member.accountApp
            ) {
                if (member.isOwner || member.isManager) {
                    highStatus--
                }
                assistants.add(MemberSelectedItem(member, organizationUser).apply {
                    alphaIndex =
                        BaseApplication.getInstance().getString(R.string.p_session_group_setting_assistant)
                })
            } else {
                val item = MemberSelectedItem(member, organizationUser)
                if (organizationUser != null) {
                    item.alphaIndex = organizationUser.pinyin
                } else if (member.nick_in_team.isNullOrEmpty()) {
                    item.alphaIndex = member.account
                } else {
                    item.alphaIndex = PinyinHelper.convertToPinyinString(
                        member.nick_in_team,
                        "",
                        PinyinFormat.WITHOUT_TONE
                    )
                }
                result.add(item)
            }
        }
        // The sort uses MemberSelectedItem's own ordering. Example: an owner, two managers and one
        // manager assistant leave highStatus at 3, so assistants are inserted at index 3.
        result.sort()
        // Group assistants are placed right after the owner and managers
        if (assistants.size > 0) {
            result.addAll(highStatus, assistants)
        }
        return result
    }

    /**
     * Returns the deferred loading chain, and nothing runs until it is subscribed.
     */
    @JvmStatic
    fun fetch(
            context: Context,
            sid: String,
            remoteData: Boolean,
            onlyManager: Boolean,
            hasGroupAssistant: Boolean
    ): Observable<List<MemberSelectedItem>> {
        return createMultiUsersObservable(context, sid, remoteData, onlyManager, hasGroupAssistant)
    }
}
