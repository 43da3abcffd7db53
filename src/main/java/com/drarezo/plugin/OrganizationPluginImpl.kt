/*
 * Turns JSON requests from a web bridge into chooser-screen intents and sends the chosen people,
 * departments, groups or sessions back as JSON. conversationSelector and orgSelector each store
 * the caller's CallbackRelay in mSelectorCallback and start an activity for the app's ".choose"
 * action with a request code. onActivityResult maps the result code to 0 or -1 and routes it by
 * request code to one of four handlers, which read the result extras and answer through the stored
 * relay. Only one relay is held, so a second selector call made before the first result arrives
 * takes over the callback that result will use. obtain reuses the fragment registered under TAG or
 * adds a new one.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.web.bridge.CallbackRelay
import com.google.gson.Gson
import com.drarezo.contacts.choose.item.GroupSelectedItem
import com.drarezo.contacts.choose.item.SessionSelectedItem
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import com.branoro.model.OrganizationDepart
import com.branoro.model.OrganizationUser
import org.json.JSONArray
import org.json.JSONObject

class OrganizationPluginImpl : PluginFragment() {
    /**
     * Set by both selector methods and read by every result handler. While it is still null,
     * results are dropped without error through the ?. calls.
     */
    private var mSelectorCallback: CallbackRelay? = null
    /**
     * Defaults are min 1, max 1 and chooseMe true. isSingle is derived from max: max 1 gives true,
     * max 5 gives false. The result always comes back under REQUEST_CHOOSE_CONVERSATION.
     */
    fun conversationSelector(params: JSONObject, pluginCallback: CallbackRelay) {
        post {
            mSelectorCallback = pluginCallback
            val min = params.optInt("min", 1)
            val max = params.optInt("max", 1)
            val chooseMe = params.optBoolean("chooseMe", true)
            val indexTitle = params.optString("indexTitle")
            val single = max == 1
            // optInt with no default yields 0 when the key is missing.
            val contactsType = params.optInt("contactsType")

            // The action is the package name plus ".choose", so it resolves to a chooser in this
            // app. context!! throws if the fragment is not attached.
            val action = context!!.packageName + ".choose"
            val intent = Intent(action)
            intent.putExtra("actionType", 9)
            intent.putExtra("mimSelectedCount", min)
            intent.putExtra("maxSelectedCount", max)
            intent.putExtra("isSingle", single)
            intent.putExtra("forceMulti", true)
            intent.putExtra("canChooseOwn", chooseMe)
            intent.putExtra("title", indexTitle)
            intent.putExtra("supportFileTransfer", true)
            intent.putExtra("canChooseGroup", true)
            intent.putExtra("contactsType", contactsType)

            startActivityForResult(intent, REQUEST_CHOOSE_CONVERSATION)

        }
    }

    /**
     * 组织通讯录选人 或者 组织节点
     */
    fun orgSelector(params: JSONObject, pluginCallback: CallbackRelay) {
        post {
            mSelectorCallback = pluginCallback

            // min defaults to 0 here, unlike conversationSelector's 1.
            val min = params.optInt("min", 0)
            val max = params.optInt("max", 1)
            var type = params.optString("type")
            var indexTitle = params.optString("indexTitle")
            var array = params.optJSONArray("chooseList")
            var notDelArr = params.optJSONArray("chooseListNotDel")
            // chooseList is true only for a non-empty "chooseList"; otherwise the preselection
            // comes from "chooseListNotDel". For example, chooseList [] and chooseListNotDel
            // [{uid:"a"}] give chooseList false, cancelAble false, and user "a" preselected.
            var chooseList = (array?.length() ?: 0) > 0
            array = if (chooseList) array else notDelArr
            var navDeptId = params.optString("navDeptId")
            var contactsType = params.optInt("contactsType")

            val action = context!!.packageName + ".choose"
            val intent = Intent(action)
            intent.putExtra("actionType", 9)
            intent.putExtra("mimSelectedCount", min)
            intent.putExtra("maxSelectedCount", max)
            intent.putExtra("forceMulti", true)
            intent.putExtra("cancelAble", chooseList)
            intent.putExtra("navDeptId", navDeptId)
            intent.putExtra("title", indexTitle)
            intent.putExtra("contactsType", contactsType)

            // Each shownItem key becomes a boolean in the bundle. A value that is neither a
            // boolean nor the string "true" becomes false.
            if (params.has("shownItem")) {
                val shownItem = params.optJSONObject("shownItem")
                shownItem?.let {
                    val bundle = Bundle()
                    shownItem.keys().forEach {
                        bundle.putBoolean(it, shownItem.optBoolean(it))
                    }
                    intent.putExtra("shownItem", bundle)
                }
            }

            // Only the three TYPE_ strings start a chooser. Any other type reports an error, but
            // mSelectorCallback has already been replaced by this call.
            when (type) {
                TYPE_USER -> {
                    // chooseMe defaults to false here, while conversationSelector defaults it to
                    // true.
                    val canChooseMe = params.optBoolean("chooseMe")
                    intent.putExtra("canChooseOwn", canChooseMe)
                    array?.let {
                        val users = arrayListOf<OrganizationUser>()
                        for (i in 0 until it.length()) {
                            // getJSONObject throws for an entry that is not an object. No
                            // runCatching surrounds this code, so that exception leaves the post
                            // block.
                            val userInfo = it.getJSONObject(i)
                            userInfo?.let { info ->
                                val uid = info.optString("uid")
                                val appKey = info.optString("appkey")
                                val empid = info.optString("empid")
                                // Entries with a missing or empty uid are skipped. appkey and
                                // empid may stay empty.
                                if (uid.isNotEmpty()) {
                                    val organizationUser = OrganizationUser().apply {
                                        setUid(uid)
                                        setAppkey(appKey)
                                        setEmpId(empid)
                                    }
                                    users.add(organizationUser);
                                }
                            }
                        }
                        // "uids" is sent only when at least one entry had a uid, so the chooser
                        // sees either no preselection or a non-empty list.
                        if (users.isNotEmpty()) {
                            intent.putExtra("uids", users)
                        }
                    }
                    startActivityForResult(intent, REQUEST_CHOOSE_USER)
                }
                TYPE_DEPT -> {
                    intent.putExtra("chooseDepart", true)
                    array?.let {
                        val ids = arrayListOf<String>()
                        val names = arrayListOf<String>()
                        for (i in 0 until it.length()) {
                            val userInfo = it.getJSONObject(i)
                            userInfo?.let { info ->
                                val id = info.optString("departId")
                                val name = info.optString("orgName")
                                // A name is added only together with its id, so departNames[i]
                                // always belongs to departIds[i] and the two lists have equal
                                // length.
                                if (id.isNotEmpty()) {
                                    ids.add(id)
                                    names.add(name)
                                }
                            }
                        }
                        if (ids.isNotEmpty()) {
                            intent.putStringArrayListExtra("departIds", ids)
                        }
                        if (names.isNotEmpty()) {
                            intent.putStringArrayListExtra("departNames", names)
                        }
                    }
                    startActivityForResult(intent, REQUEST_CHOOSE_DEPT)
                }
                TYPE_GROUP -> {
                    // Group mode ignores chooseList and chooseListNotDel. isSingle is set only
                    // when max is 1 and is otherwise left unset.
                    if (max == 1) {
                        intent.putExtra("isSingle", true)
                    }
                    intent.putExtra("canChooseGroup", true)
                    intent.putExtra("chooseGroup", true)
                    startActivityForResult(intent, REQUEST_CHOOSE_GROUP)
                }
                else -> {
                    pluginCallback.sendErrorMessage("Unknown type:$type")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_OK becomes 0, and every other code, including a cancel, becomes -1. Request codes
        // not listed below are ignored.
        val rc =
            if (Activity.RESULT_OK == resultCode) 0 else -1;
        when (requestCode) {
            REQUEST_CHOOSE_CONVERSATION -> {
                onChooseConversationResult(rc, data)
            }
            REQUEST_CHOOSE_USER -> {
                onChooseUserResult(rc, data)
            }
            REQUEST_CHOOSE_DEPT -> {
                onChooseDeptResult(rc, data)
            }
            REQUEST_CHOOSE_GROUP -> {
                onChooseGroupResult(rc, data)
            }
        }
    }

    /**
     * fire onChooseConversationResult event
     */
    private fun onChooseConversationResult(resultCode: Int, intent: Intent?) {
        // A null data intent, as when the chooser closes without setting a result, is still sent
        // as a success with result true. Only resultCode shows whether the chooser returned
        // RESULT_OK.
        if (intent == null) {
            mSelectorCallback?.sendSuccessResult(JSONObject().let { json ->
                json.put("result", true)
                json.put("resultCode", resultCode)
            })
            return
        }

        // runCatching turns a failure such as malformed users JSON or a wrong extra type into
        // sendErrorMessage with the exception message.
        kotlin.runCatching {
            val json = JSONObject()
            json.put("resultCode", resultCode)

            val result = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false)
            if (intent.hasExtra("EXTRA_CHOOSE_USER")) {
                val users = intent.getStringExtra("EXTRA_CHOOSE_USER")
                json.put("result", result)
                // EXTRA_CHOOSE_USER carries the users as a JSON array string, which is parsed here
                // rather than passed on as text.
                json.put("users", JSONArray(users))
            } else {
                json.put("result", result)
                json.put("users", JSONArray())
            }

            // "groups" and "sessions" are added only when EXTRA_CHOOSE_LIST is present and
            // non-empty, so the caller may get neither key.
            if (intent.getSerializableExtra("EXTRA_CHOOSE_LIST") != null) {
                var listMultiChoose =
                    intent.getSerializableExtra("EXTRA_CHOOSE_LIST") as ArrayList<Any>?
                if (!listMultiChoose.isNullOrEmpty()) {
                    val groups = JSONArray()
                    val sessions = JSONArray()
                    listMultiChoose.forEach {
                        if (it is GroupSelectedItem) {
                            // teamInfo is serialized with Gson and reparsed, so the caller
                            // receives whatever fields Gson emits for it.
                            groups.put(JSONObject(Gson().toJson(it.teamInfo)))
                        }
                        if (it is SessionSelectedItem) {
                            // A session whose tag is a TeamInfo adds that team to groups and its
                            // session id to sessions.
                            if (it.tag is TeamInfo) {
                                groups.put(JSONObject(Gson().toJson(it.tag)))
                            }
                            sessions.put(JSONObject().apply {
                                val session: IMSession = it.session
                                put("sessionid", session.sid)
                            })
                        }
                    }
                    json.put("groups", groups)
                    json.put("sessions", sessions);
                }
            }

            mSelectorCallback?.sendSuccessResult(json)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    /**
     * fire onChooseDeptResult event
     */
    private fun onChooseDeptResult(resultCode: Int, intent: Intent?) {
        if (intent == null) {
            mSelectorCallback?.sendSuccessResult(JSONObject().let { json ->
                json.put("result", true)
                json.put("resultCode", resultCode)
            })
            return
        }

        kotlin.runCatching {
            // Elements are cast only when forEach reads them, so a list of another type fails
            // inside runCatching and becomes an error message.
            val arr = intent.getSerializableExtra("chooseDepart") as ArrayList<OrganizationDepart>?
            val departList = JSONArray()
            arr?.let {
                if (arr.isNotEmpty()) {
                    arr.forEach {
                        val departJson = JSONObject().apply {
                            put("orgId", it.orgId)
                            // orgName is taken from the depart's name, and departmentName from
                            // departmentNameOriginal.
                            put("orgName", it.name)

                            put("departmentName", it.departmentNameOriginal)
                            put("departmentNameEn", it.departmentNameEn)
                            put("departmentNumber", it.departmentNumber)

                            put("empCount", it.empCount)
                            put("deptIdPath", it.deptIdPath)
                            put("departmentPathName", it.departmentPathName)
                            put("departmentPathNameEn", it.departmentPathNameEn)
                            put("hasSubs", it.hasSubs)
                            put("parentId", it.parentId)
                            put("parentName", it.parentName)
                            put("personIncharge", it.personIncharge)
                            put("mail", it.mail)
                            put("multiLang", it.multiLang)

                        }
                        departList.put(departJson)
                    }
                }
            }
            // result is always true in this handler, even for an empty departs list. Callers tell
            // a cancel apart only by resultCode -1.
            val json = JSONObject().apply {
                put("departs", departList)
                put("result", true)
                put("resultCode", resultCode)
            }

            mSelectorCallback?.sendSuccessResult(json)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    /**
     * fire onChooseGroupResult event
     */
    private fun onChooseGroupResult(resultCode: Int, intent: Intent?) {
        if (intent == null) {
            mSelectorCallback?.sendSuccessResult(JSONObject().let { json ->
                json.put("result", true)
                json.put("resultCode", resultCode)
            })
            return
        }

        kotlin.runCatching {
            val arr = intent.getSerializableExtra("chooseGroup") as ArrayList<GroupSelectedItem>?
            val groupList = JSONArray()
            arr?.let {
                if (arr.isNotEmpty()) {
                    arr.forEach {
                        val groupJson = JSONObject().apply {
                            // groupId comes from uniqueKey() and groupName from name() on each
                            // GroupSelectedItem.
                            put("groupId", it.uniqueKey())
                            put("groupName", it.name())
                        }
                        groupList.put(groupJson)
                    }
                }
            }
            val json = JSONObject().apply {
                put("groups", groupList)
                put("result", true)
                put("resultCode", resultCode)
            }
            mSelectorCallback?.sendSuccessResult(json)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    /**
     * fire onChooseUserResult event
     */
    private fun onChooseUserResult(resultCode: Int, intent: Intent?) {
        if (intent == null) {
            mSelectorCallback?.sendSuccessResult(JSONObject().let { json ->
                json.put("result", true)
                json.put("resultCode", resultCode)
            })
            return
        }

        kotlin.runCatching {
            // EXTRA_CHOOSE_RESULT defaults to false when absent, while the null-intent path above
            // sends true.
            val result = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false)
            val users = intent.getStringExtra("EXTRA_CHOOSE_USER")

            val json = JSONObject().apply {
                put("result", result)
                // A missing or empty users string yields [] instead of a parse failure, unlike the
                // conversation handler, which parses whenever the extra is present.
                if (users.isNullOrEmpty()) {
                    put("users", JSONArray())
                } else {
                    put("users", JSONArray(users))
                }
                put("resultCode", resultCode)
            }
            mSelectorCallback?.sendSuccessResult(json)
        }.onFailure {
            mSelectorCallback?.sendErrorMessage(it.message)
        }
    }

    companion object {
        const val TAG = "OrganizationPluginImpl";
        /**
         * These strings are the accepted values of the "type" parameter of orgSelector.
         */
        const val TYPE_USER = "user"
        const val TYPE_DEPT = "depart"
        const val TYPE_GROUP = "group"

        /**
         * Each chooser mode has its own request code, so onActivityResult can route the result
         * without reading extras.
         */
        const val REQUEST_CHOOSE_USER = 100
        const val REQUEST_CHOOSE_DEPT = 101
        const val REQUEST_CHOOSE_CONVERSATION = 102
        const val REQUEST_CHOOSE_GROUP = 103

        @JvmStatic
        fun obtain(manager: FragmentManager): OrganizationPluginImpl {
            // The fragment is looked up by TAG first, so repeated calls share one instance and its
            // single mSelectorCallback.
            var fragment = manager.findFragmentByTag(TAG)
            if (null == fragment) {
                fragment = OrganizationPluginImpl()
                // commitNow() runs the add at once, so a second call finds it by TAG.
                manager.beginTransaction().add(fragment, TAG).commitNow()
            }
            // The cast throws if some other fragment is already registered under this tag.
            return fragment as OrganizationPluginImpl
        }
    }
}
