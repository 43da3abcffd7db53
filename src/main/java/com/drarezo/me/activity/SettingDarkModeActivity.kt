/*
 * Screen for choosing whether dark mode follows the system and, if not, whether to use the normal
 * or the dark look. onCreate loads both flags from DarkModeHelper, and taps after that change only
 * views. The finish menu item reads the choice back from the switch and from whichever check icon
 * is visible. If either flag changed, a confirmation dialog saves both and calls
 * ProcessPhoenix.triggerRebirth.
 */
package com.drarezo.me.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.eventbus.display.DarkModeHelper
import app.ui.binding.PMeActivitySetDarkModeBinding
import com.drarezo.util.ProcessPhoenix
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R

class SettingDarkModeActivity : McBaseActivity() {
    internal lateinit var layoutBinding: PMeActivitySetDarkModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = PMeActivitySetDarkModeBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        setToolbarTitle(getString(R.string.p_me_setting_dark_mode))

        layoutBinding.settingOptionSwitch.isChecked = DarkModeHelper.isFollowSystem()
        layoutBinding.settingOptionSwitch.setOnCheckedChangeListener { _, isChecked ->
            layoutBinding.layoutNotSys.visibility = if(isChecked) View.GONE else View.VISIBLE
        }
        // The listener was attached after isChecked was first set, so it never ran for that value.
        // This line applies the same show/hide rule once by hand.
        layoutBinding.layoutNotSys.visibility = if(layoutBinding.settingOptionSwitch.isChecked) View.GONE else View.VISIBLE

        // The check icons' visibility is the only record of the chosen mode. onOptionsItemSelected
        // reads ivCheckDark back as the new value.
        val isDarkCache = DarkModeHelper.isDarkMode()
        layoutBinding.ivCheckCommon.visibility = if (isDarkCache) View.GONE else View.VISIBLE
        layoutBinding.ivCheckDark.visibility = if (isDarkCache) View.VISIBLE else View.GONE

        layoutBinding.layoutCommon.setOnClickListener {
            layoutBinding.ivCheckCommon.visibility = View.VISIBLE
            layoutBinding.ivCheckDark.visibility = View.GONE
        }
        layoutBinding.layoutDark.setOnClickListener {
            layoutBinding.ivCheckCommon.visibility = View.GONE
            layoutBinding.ivCheckDark.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the menu first keeps repeated calls from adding a second finish item. The span
     * colours the whole title, and returning true lets the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.p_me_finish, menu)
        val finishItem = menu.findItem(R.id.p_me_finish)
        val color = Color.parseColor("#2496FF")
        val strItemStyle = SpannableString(finishItem.title)
        strItemStyle.setSpan(ForegroundColorSpan(color), 0, strItemStyle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        finishItem.title = strItemStyle
        return true
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.p_me_finish -> {
                val followSysOld = DarkModeHelper.isFollowSystem()
                val isDarkOld = DarkModeHelper.isDarkMode()
                val followSysNew = layoutBinding.settingOptionSwitch.isChecked
                val isDarkNew = layoutBinding.ivCheckDark.visibility == View.VISIBLE
                // With no change, for example follow-system staying true and dark staying false,
                // the screen closes with no dialog and nothing is saved.
                if (followSysOld==followSysNew && isDarkOld==isDarkNew) {
                    finish()
                    return true
                }
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.p_me_setting_should_restart_meixin))
                        .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                showLoading(false)
                                // Values are written only when OK is pressed. Cancel has a null
                                // listener, so it just dismisses the dialog and leaves the saved
                                // flags and the unsaved selection on screen as they are.
                                DarkModeHelper.setFollowSystem(followSysNew)
                                DarkModeHelper.setDarkMode(isDarkNew)
                                ProcessPhoenix.triggerRebirth(this@SettingDarkModeActivity)
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show()

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
