package com.drarezo.todo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.MMKVExtension
import com.drarezo.util.SizeUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R

import androidx.fragment.app.FragmentPagerAdapter

class TodoMsgListActivity : McBaseActivity(), MessageListener {
    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, TodoMsgListActivity::class.java))
        }
    }

    override fun getActionBarTitle(): Int = com.branoro.mmp2.R.string.p_msg_todo_list_title

    /**
     * The index matches the page position. Entries are replaced in instantiateItem, so they always
     * point at the fragment instances really shown.
     */
    val list = mutableListOf<TodoFragment>()

    /**
     * The TabLayout's first child is the tab strip. Every tab in it gets marginOffset on both
     * sides and zero padding. Nothing happens if that child is not a ViewGroup.
     */
    private fun reduceMarginsInTabs(tabLayout: TabLayout, marginOffset: Int) {
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            for (i in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(i)
                // setting custom margin between tabs
                if (tabView.layoutParams is MarginLayoutParams) {
                    // set padding to 0 for wrapping indicator as title
                    tabView.setPadding(0, 0, 0, 0)
                    (tabView.layoutParams as MarginLayoutParams).run {
                        leftMargin = marginOffset
                        rightMargin = marginOffset
                    }

                }
            }
            // Margins changed on existing views only take effect after a new layout pass.
            tabLayout.requestLayout()
        }
    }

    override fun onBackPressed() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val fragment = list[tabLayout.selectedTabPosition]
        // If the visible fragment's cancelSelected returns true, it consumes the back press.
        // Otherwise the activity handles it normally.
        if (!fragment.cancelSelected()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.branoro.mmp2.R.layout.p_msg_todo_activity_todo_list)
        // Positions 0 and 1 match the two titles in getPageTitle.
        list.add(TodoFragment.create(0))
        list.add(TodoFragment.create(1))
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = list.size

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // super may return a fragment already attached under its tag instead of the one
                // from getItem, so the list is updated to match.
                val fragment = super.instantiateItem(container, position) as TodoFragment
                list[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    // Every position other than 0 gets the second title.
                    0 -> getString(com.branoro.mmp2.R.string.p_session_chat_pop_menu_msg_todo)
                    else -> getString(com.branoro.mmp2.R.string.p_msg_todo_at_me)
                }
            }
        }
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Each selection saves its position for the idle handler on the next launch. It
                // also asks the newly shown fragment to refresh its highlight.
                MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).putInt("user_todo_shown_tag", position)
                list[position].handleHighlight()
            }

        })
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.pager))
        // Posting waits until the tab views exist and have layout params. The value 50 dp is
        // converted to pixels for the screen's density.
        findViewById<TabLayout>(R.id.tab_layout).post {
            val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
            reduceMarginsInTabs(tabLayout, SizeUtils.dp2px(this@TodoMsgListActivity, 50f))
        }
        // The handler runs once the message queue drains and restores the saved page without
        // animation, defaulting to 0. Returning false removes the handler, so it runs only once.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                findViewById<ViewPager>(R.id.pager).setCurrentItem(MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).getInt("user_todo_shown_tag", 0), false)
                return false
            }
        })
    }

    fun showTab(shown: Boolean) {
        // GONE, unlike INVISIBLE, also gives up the tab bar's space.
        findViewById<TabLayout>(R.id.tab_layout).visibility = if (shown) View.VISIBLE else View.GONE
    }
}
