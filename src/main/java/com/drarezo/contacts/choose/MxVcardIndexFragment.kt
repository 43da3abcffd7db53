/*
 * Shows the entry screen of a contact chooser, with a search bar and rows for organization,
 * groups, focused contacts, apps and service entries. Each row's click handler can retitle the
 * host toolbar when env().supportCustomTitle() is true. It then builds the matching child chooser
 * fragment and hands it to env().addFragment. The search bar instead launches V5SearchActivity,
 * configured from env()'s selection rules. The list callbacks inherited from McChooseFragment are
 * left empty here.
 */
package com.drarezo.contacts.choose

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.VcardIndexBinding
import com.drarezo.base.BaseActivity
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.fragment.OrganizationFragment
import com.drarezo.search.V5SearchActivity
import com.branoro.mmp2.R

class MxVcardIndexFragment : McChooseFragment() {
    /**
     * Assigned in createView, and any read before that throws because it is lateinit.
     */
    lateinit var binding: VcardIndexBinding

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VcardIndexBinding.inflate(inflater, container, false)
        // The same root is stored in fragmentView as well as returned.
        fragmentView = binding.root
        return fragmentView
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.includeSearchView.searchLayout.setOnClickListener {
            // The search screen gets the chooser's current rules: multi or single select, min and
            // max counts, action type and whether the own account may be picked. It also gets
            // maxVisibleCount 8 and no recent-session search.
            val intent =
                V5SearchActivity.IntentBuilder(context).toSelect().multiSelect(env().isMultiple)
                    .minSelectedCount(env().minSelectedCount())
                    .maxSelectedCount(env().maxSelectedCount())
                    .selectActionType(env().actionType)
                    .canChooseOwn(env().canChooseOwn())
                    .maxVisibleCount(8).supportSearchRecentSession(false)
                    .type(V5SearchActivity.TYPE_MISSION_CARD).get()
            // Copies this fragment's arguments into the intent extras so the search screen
            // receives the same launch extras, and with null arguments nothing is added.
            if (arguments != null) {
                intent.putExtras(arguments!!)
            }
            // Because it is started from the host activity, the result for
            // SEARCH_SELECT_RESULT_CODE arrives in the activity's onActivityResult, not in this
            // fragment.
            requireActivity().startActivityForResult(intent, ChooseEnv.SEARCH_SELECT_RESULT_CODE)
        }
        binding.organizationItem.setOnClickListener {
            if (env().supportCustomTitle()) {
                (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.p_contacts_organization)
            }
            // Multi-select maps to action type 2 and single select to 1, so isMultiple true gives
            // OrganizationFragment.newInstance(2).
            val actionType = if (env().isMultiple) 2 else 1
            val fragment = OrganizationFragment.newInstance(actionType)
            // Assigning this fragment's arguments replaces whatever bundle newInstance put on the
            // child.
            if (null != this.arguments) {
                fragment.arguments = this.arguments
            }
            env().addFragment(fragment)

        }
        binding.groupItem.setOnClickListener {
            if (env().supportCustomTitle()) {
                // The groups title depends on whether only users may be picked.
                if (env().onlySelectUser()) {
                    (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.p_contacts_select_from_groups)
                } else {
                    (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.p_contacts_select_my_group)
                }
            }
            // Unlike the organization row, the groups, focused, app and service rows pass no
            // arguments on to their child fragment.
            val fragment = GroupsFragment.newInstance()
            env().addFragment(fragment)

        }
        binding.focusedItem.setOnClickListener {
            if (env().supportCustomTitle()) {
                (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.p_contacts_focused)
            }
            val fragment = SpecialContactsFragment.newInstance()
            env().addFragment(fragment)
        }
        binding.appLayout.setOnClickListener {
            if (env().supportCustomTitle()) {
                (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.p_app_center)
            }
            val fragment = AppChooseFragment().newInstance()
            env().addFragment(fragment)
        }
        binding.serviceNoLayout.setOnClickListener {
            if (env().supportCustomTitle()) {
                (requireActivity() as BaseActivity<*>).setToolbarTitle(R.string.service_add)
            }
            val fragment = ServiceNoChooseFragment().newInstance()
            env().addFragment(fragment)
        }
    }

    override fun fetchData() {

    }

    override fun setMultiMode(multiple: Boolean) {

    }

    override fun notifyItemChange(item: SelectedItem) {

    }

    override fun notifyDataSetChanged() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
