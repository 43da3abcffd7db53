/*
 * Lists the file messages of one chat in a single-tab pager and narrows them as the user types.
 * query copies the activity's extras and adds a content path, a selection, its arguments and a
 * sort order; the fragment gets one such bundle as its arguments at creation and a new one through
 * search on each text change. The first "?" is bound to the sid extra, the second to the file
 * subtype and the third to the keyword wrapped in "%" for a LIKE match.
 */
package com.drarezo.session.roaming

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.binding.RoamingFileBinding
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.drarezo.im.api.type.MessageType

/**
 * The files sent in a chat (extra "sid"), newest first, filtered by the searched file name.
 */
class RoamingFileActivity : McBaseActivity() {

    private lateinit var binding: RoamingFileBinding
    private val fileFragment by lazy {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so after
        // recreation the fragment the manager restored is reused instead of a second one being
        // made. lazy defers the lookup until binding is set.
        supportFragmentManager.findFragmentByTag("android:switcher:${binding.viewpager.id}:0") as? RoamingFileFragment
            ?: RoamingFileFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RoamingFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.p_session_roaming_index_file)
        binding.viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 1

            override fun getItem(position: Int): Fragment = fileFragment

            override fun getPageTitle(position: Int): CharSequence = getString(R.string.p_session_roaming_index_file)
        }
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        // An empty keyword yields the pattern "%%", which LIKE matches against any non-null body,
        // so at first every file of the chat is listed.
        fileFragment.arguments = query("")
        binding.searchView.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                fileFragment.search(query(s?.toString() ?: ""))
            }
        })
    }

    private fun query(keyword: String) = Bundle(intent.extras ?: Bundle()).apply {
        putString(RoamingFileFragment.ARG_PATH, "/message")
        // "Message.msgDeliveryState <> 3" leaves out one delivery state, and type = 1 together
        // with the subType argument keeps only chat file messages.
        putString(RoamingFileFragment.ARG_SELECTION, "sid = ? AND Message.msgDeliveryState <> 3 AND type = 1 AND subType = ? AND body LIKE ?")
        putStringArray(
            RoamingFileFragment.ARG_SELECTION_ARGS,
            arrayOf(intent.getStringExtra("sid"), MessageType.SubType.MESSAGE_CHAT_FILE.value.toString(), "%$keyword%")
        )
        putString(RoamingFileFragment.ARG_SORT_ORDER, "timestamp desc")
    }
}
