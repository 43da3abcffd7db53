/*
 * Lets the user pick one chat target on a choose screen and returns that target's id, name, type
 * and icon to the calling activity. Adding any item first clears the screen's earlier selections.
 * handleResult turns the selected set into extras, sets RESULT_OK and closes the activity.
 * Single-select handling does nothing, and every item passes checkSelect.
 */
package com.drarezo.contacts.choose.handler

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.McChooseFragment
import com.drarezo.contacts.choose.MxVcardIndexFragment
import com.drarezo.contacts.choose.item.AppSelectedItem
import com.drarezo.contacts.choose.item.GroupSelectedItem
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.choose.item.ServiceNoSelectedItem
import com.drarezo.contacts.choose.item.SessionSelectedItem
import com.drarezo.contacts.choose.item.UserSelectedItem
import com.drarezo.util.LocaleHelper
import com.branoro.mmp2.R

class MissionCardHandler(env: ChooseEnv) : SelectHandler(env) {
    /**
     * Existing selections are cleared each time an item is added, so a new pick replaces the old
     * one instead of adding to it.
     */
    override fun onAddSelectedItem(item: SelectedItem) {
        env().clearSelected()
    }

    override fun handleSingleSelect(item: SelectedItem?, intent: Intent?) {
        // nothing
    }

    override fun checkSelect(item: SelectedItem) = true

    /**
     * Each branch overwrites id, name and type, so the last recognised item in the set's iteration
     * order sets the result. An empty set returns null id and name with type 0.
     */
    override fun handleResult(bundle: Bundle?) {
        val activity = env() as ChooseActivity
        val items = activity.getSelectedItemSet()
        var id: String? = null
        var name: String? = null
        var icon: String? = null
        // 透传结果 user,session,group,service,module
        var type = 0
        for (item: SelectedItem in items) {
            if (item is UserSelectedItem) {
                type = 0
                id = item.getUser().uid
                // When an English name exists it follows the Chinese one in brackets: cn "A" and
                // nameEn "B" give "A(B)"; otherwise only cn is used.
                if (!TextUtils.isEmpty(item.getUser().nameEn)) {
                    name = item.getUser().cn + "(" + item.getUser().nameEn + ")"
                } else {
                    name = item.getUser().cn
                }
            } else if (item is SessionSelectedItem) {
                // A group session is reported like a group (type 1, groupId); a one-to-one session
                // is reported like a user (type 0, uid).
                type = if (item.isGroup()) 1 else 0
                id = if (item.isGroup()) item.session.groupId else item.session.uid
                name = item.getSession().name
            } else if (item is GroupSelectedItem) {
                type = 1
                id = item.teamInfo.team_id
                name = item.teamInfo.name
            } else if (item is MemberSelectedItem) {
                type = 0
                id = item.member.account
                name = item.member.nick_in_team
            } else if (item is ServiceNoSelectedItem) {
                type = 2
                id = item.serviceInfo.sid
                icon = item.serviceInfo.icon
                // The service title is chosen by the current locale's string form, taken from the
                // environment's context.
                name = item.serviceInfo.getServiceTitle(LocaleHelper.getLocale(env().context()).toString())
            } else if (item is AppSelectedItem) {
                type = 3
                id = item.moduleInfo.identifier
                icon = item.moduleInfo.icon
                name = item.moduleInfo.name
            }
        }
        val intent = Intent()
        intent.putExtra("id", id)
        intent.putExtra("name", name)
        intent.putExtra("type", type)
        intent.putExtra("icon", icon)
        // The cast gives putExtra a String type, so the key is present with a null value.
        intent.putExtra("fromShareName", null as String?)
        context().setResult(Activity.RESULT_OK, intent)
        context().finish()
    }

    override fun showRecentChat() = false

    override fun requestCode() = 16


    override fun title(): String {
        return context().getString(R.string.p_person_mission_card_title)
    }

    override fun getIndexFragment(bundle: Bundle): McChooseFragment {
        return MxVcardIndexFragment()
    }

    /**
     * Once the back stack is empty, the navigation button gets its icon back and loses its text.
     */
    override fun onFragmentStackChange(type: Int, backStackEntryCount: Int) {
        if (backStackEntryCount == 0) {
            context().navigationButton.setCompoundDrawablesWithIntrinsicBounds(context().navigationIconDrawable, null, null, null)
            context().navigationButton.text = null
        }
    }

    override fun supportFileTransfer() = false
}
