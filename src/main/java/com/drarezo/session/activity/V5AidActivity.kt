/*
 * Hosts one session list chosen by the integer "type" extra. A value of 2 shows V5SessionFragment
 * and 1 shows V5SessionTeamFragment; any other value, including a missing extra, shows nothing.
 * The chosen type is passed to the fragment as "aid_type" and saved under "type" across
 * recreation. An AidSessionRemoveEvent carrying the same type finishes the activity.
 */
package com.drarezo.session.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.drarezo.session.session.V5SessionFragment
import com.drarezo.session.fragment.V5SessionTeamFragment
import com.branoro.activity.McBaseActivity
import com.branoro.events.AidSessionRemoveEvent
import com.branoro.mmp2.R
import com.branoro.utils.FragmentUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class V5AidActivity : McBaseActivity() {
    private var aidType: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aid)
        ButterKnife.bind(this)
        // The type must be read before afterView picks the fragment.
        fillExtras()
        afterView()
    }

    private fun fillExtras() {
        intent?.let {
            // A missing extra reads as 0, which selects no fragment.
            aidType = it.getIntExtra(EXTRA_TYPE, 0)
        }
    }

    private fun afterView() {
        val fragment: Fragment? = when (aidType) {
            2 -> {
                setToolbarTitle(R.string.session_sn_aid)
                V5SessionFragment()
            }
            1 -> {
                //群会话
                setToolbarTitle(R.string.session_group_aid)
                V5SessionTeamFragment()
            }
            else -> null
        }
        fragment?.let {
            it.arguments = Bundle().apply {
                // Only types 1 and 2 produce a fragment, so aidType is set here.
                putInt("aid_type", aidType!!)
            }
            FragmentUtil.replaceFragment(
                supportFragmentManager,
                it,
                R.id.container_session
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AidSessionRemoveEvent) {
        val type = event.aidType
        // A null aidType never matches, so the activity stays open.
        aidType?.let { aidType ->
            if (type == aidType) {
                finish()
            }
        }
    }

    /**
     * This runs after onCreate, so the restored type affects only later event matching and saving,
     * not which fragment was chosen.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            aidType = savedInstanceState.getInt("type", 0)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("type", aidType!!)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val EXTRA_TYPE = "type"
    }
}
