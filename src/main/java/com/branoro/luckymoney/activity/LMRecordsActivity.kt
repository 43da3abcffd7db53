/*
 * Shows records on two swipeable tabs, received and sent, each a fragment in a ViewPager2 that is
 * linked to a TabLayout for its titles.
 */
package com.branoro.luckymoney.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.branoro.luckymoney.R
import com.branoro.luckymoney.fragment.LMReceivedFragment
import com.branoro.luckymoney.fragment.LMSentFragment

import app.luckymoney.list.RedPacketPagerAdapter

import kotlin.jvm.JvmStatic

class LMRecordsActivity : BaseRpActivity() {
    private lateinit var mAdapter: RedPacketPagerAdapter

    private lateinit var titleStr: Array<String>

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, LMRecordsActivity::class.java)
        }
    }

    /**
     * Looks views up by id, so it must run after setContentView in onCreate; calling it earlier
     * would fail to find them.
     */
    fun afterViews() {
        setToolbarTitle(R.string.lm_records)

        titleStr = arrayOf(
            getString(R.string.lm_i_received),
            getString(R.string.lm_i_sent)
        )

        // Order matters: the tab mediator labels position 0 with titleStr[0] and position 1 with
        // titleStr[1], so received comes first and sent second.
        val fragments = arrayListOf(
            LMReceivedFragment.create(),
            LMSentFragment.newInstance()
        )

        mAdapter = RedPacketPagerAdapter(this, fragments)
        findViewById<ViewPager2>(R.id.viewpager).adapter = mAdapter
        // With only two pages, a limit of one keeps both fragments alive while the other is shown.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 1


        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager2>(R.id.viewpager)
        ) { tab, position ->
            tab.text = titleStr[position]
        }.attach()

    }


    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lm_activity_records)
        afterViews()
    }
}
