/*
 * Screen for choosing a font scale position on SetFontScaleView, with live preview text. onCreate
 * seeds the view from FontScaleHelper.currentPosition(), and each position change calls
 * refreshViews to relabel and resize the preview. The finish item compares the saved and chosen
 * positions. On a change, a dialog saves the new position and calls ProcessPhoenix.triggerRebirth.
 */
package com.drarezo.me.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import app.eventbus.display.FontScaleHelper
import app.eventbus.display.prefs.DisplayPrefs
import app.ui.binding.ActivitySettingFontScaleBinding
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ProcessPhoenix
import com.branoro.activity.McBaseActivity
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.widget.SetFontScaleView

class SettingFontScaleActivity:McBaseActivity() {
    internal lateinit var layoutBinding: ActivitySettingFontScaleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = ActivitySettingFontScaleBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        setToolbarTitle(getString(R.string.p_me_setting_setting_font_scale))
        // Loads the current user's contact avatar into iv1, keyed by MucSdk.uid() and appKey().
        GlideUtil.createContactHead(layoutBinding.iv1, MucSdk.uid(), MucSdk.appKey())
        // The position is set before refreshViews so the first render already uses the saved
        // scale.
        layoutBinding.setFontScaleView.currPosition = FontScaleHelper.currentPosition()
        refreshViews()
        layoutBinding.setFontScaleView.setOnPointResultListener(object : SetFontScaleView.OnPointResultListener{
            override fun onPointResult(position: Int) {
                refreshViews()
            }
        })
        //标记设置已变更
        DisplayPrefs.get(this).setChanged(true)
    }

    /**
     * At position 0 the normal label shows arr[0], and at any other position it shows "A". The big
     * and more labels always show arr[1] and arr[2], so the array needs at least three entries or
     * the lookup throws.
     */
    private fun refreshViews(){
        val arr = resources.getStringArray(R.array.p_me_font_scale_names)
        val curPos = layoutBinding.setFontScaleView.currPosition
        layoutBinding.tvNormal.text = if (curPos == 0) arr[0] else "A"
        layoutBinding.tvBig.text = arr[1]
        layoutBinding.tvMore.text = arr[2]
        setContentTextSize(curPos)
    }

    /**
     * The preview size is scaleOf(curPos) times the mc_px_16 dimension in pixels, so a scale of
     * 1.25 on a 32px dimension gives 40px. COMPLEX_UNIT_PX keeps setTextSize from scaling that
     * pixel value a second time.
     */
    private fun setContentTextSize(curPos:Int){
        val fontScale = FontScaleHelper.scaleOf(curPos)
        val textSize = fontScale * resources.getDimension(com.exmidea.R.dimen.mc_px_16)
        layoutBinding.tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        layoutBinding.tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        layoutBinding.tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.p_me_finish, menu)
        val finishItem = menu.findItem(R.id.p_me_finish)
        val color = Color.parseColor("#2496FF")
        val strItemStyle = SpannableString(finishItem.title)
        strItemStyle.setSpan(ForegroundColorSpan(color), 0, strItemStyle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // AbsoluteSizeSpan without the dip flag treats the size as pixels, so the title stays at
        // mc_px_16 whatever preview position is chosen.
        val textSize = resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_16);
        strItemStyle.setSpan(AbsoluteSizeSpan(textSize), 0, strItemStyle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        finishItem.title = strItemStyle
        return true
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun isSupportFontScale(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.p_me_finish -> {
                // The saved position is compared with the view's position. If they are equal the
                // screen closes with no dialog.
                val curPos = FontScaleHelper.currentPosition()
                if(curPos==layoutBinding.setFontScaleView.currPosition){
                    finish()
                    return true
                }
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.p_me_setting_should_restart_meixin))
                        .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                showLoading(false)
                                // The position is saved only on OK. Cancel leaves the screen open
                                // with the chosen but unsaved position still shown.
                                FontScaleHelper.savePosition(layoutBinding.setFontScaleView.currPosition)
                                ProcessPhoenix.triggerRebirth(this@SettingFontScaleActivity)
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
