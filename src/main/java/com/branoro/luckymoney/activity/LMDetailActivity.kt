/*
 * Shows the details of one red envelope, chosen by `rid`, through the `BaseListActivity` list
 * machinery. The header carries the cover, sender, greeting, the current user's share and a status
 * line; `LMDetailPresenter` supplies the envelope info through `loadDataSuccess` and the paged
 * receipt rows through `onLoadDataFinish`. When the activity is started with chat extras
 * (`newDetailIntent`), the user can reply to the chat with an emoji or with a sticker picked from
 * a `StickerFragment` panel. The chosen emoji is kept in `currEmoji` and persisted in `EmojiStore`
 * under `lastUid`, and it is shared by the header views, the sticker panel and
 * `LMSelectedEmojiDialog`. Confirming in that dialog sends the messages and finishes the activity.
 */
package com.branoro.luckymoney.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drarezo.base.annotation.McAspect
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.emojicon.emoji.Emojicon
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.ui.StickerAdapter
import com.drarezo.sticker.ui.StickerFragment
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.luckymoney.R
import com.branoro.luckymoney.adapter.LMDetailAdapter
import com.branoro.luckymoney.base.BaseListActivity
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.dialog.LMSelectedEmojiDialog
import com.branoro.luckymoney.model.CommonListInfo
import com.branoro.luckymoney.model.EmojiInfo
import com.branoro.luckymoney.model.RedEnvelopeDtlsList
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.presenter.LMDetailPresenter
import com.branoro.luckymoney.type.LMState
import com.branoro.luckymoney.type.LMType
import com.branoro.luckymoney.widget.AlphaImageView
import com.branoro.luckymoney.widget.CanSpreadTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.eventbus.util.StatusBarUtils
import app.common.base.store.EmojiStore
import app.common.core.util.DisplayHelper

import java.math.BigDecimal

class LMDetailActivity : BaseListActivity<RedEnvelopeDtlsList, LMDetailPresenter.Callback, LMDetailAdapter.DetailViewHolder, LMDetailAdapter, LMDetailPresenter>(), LMDetailPresenter.Callback {

    /**
     * Envelope id passed to the presenter. It falls back to 0 when the extra is absent, because
     * `getIntExtra` returns its default.
     */
    var rid = 0
    /**
     * `sid`, `sessionName`, `uid`, `toAppkey` and `mid` stay null when the activity is opened
     * through `newRidIntent`. `chatTxt` and `onSend` force-unwrap them, so the reply paths depend
     * on the extras set by `newDetailIntent`.
     */
    var sid: String? = null
    var sessionName: String? = null
    var uid: String? = null
    var mid: String? = null
    var toAppkey: String? = null
    /**
     * Holds an `Emoticon` (an `Emojicon` or an `EmojiconHandler.QQFace`) or a `Sticker`; null
     * means no emoji is saved or chosen. `refreshEmojiViews` branches on this type.
     */
    private var currEmoji: Any? = null
    /**
     * Assigned in `getHeaderView` and null until then, which is why `loadDataSuccess` reaches it
     * with `?.`.
     */
    private var layoutEmoji: View? = null
    /**
     * Assigned only in `loadDataSuccess` when the result has data. It must be set before
     * `showEmojiDialog` builds the dialog, which reads it.
     */
    private lateinit var currLMData: RedEnvelopeInfo
    /**
     * Created on the first `showStickFragment`; every other use first checks `isInitialized`.
     */
    private lateinit var stickerFragment: StickerFragment

    override fun getContentView(): Int {
        return R.layout.lm_activity_detail
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Intent extras are read before `super.onCreate`, so `rid` already holds its value by the
        // time base-class setup runs; `getListPresenter` reads `rid`.
        initParams()
        super.onCreate(savedInstanceState)
        // The first page is loaded explicitly here because `isAutoLoad` returns false.
        presenter.loadPage(presenter.pageIndex)
        // The status bar becomes translucent, so `initViews` shifts the title bar down by the
        // status-bar height.
        StatusBarUtils.setTranslucent(this)
        initViews()
    }

    private fun initParams() {
        rid = intent.getIntExtra(INTENT_KEY_RID, 0)
        sid = intent.getStringExtra(INTENT_KEY_SID)
        sessionName = intent.getStringExtra(INTENT_KEY_SESSION_NAME)
        uid = intent.getStringExtra(INTENT_KEY_UID)
        toAppkey = intent.getStringExtra(INTENT_KEY_TOAPPKEY)
        mid = intent.getStringExtra(INTENT_KEY_MID)

        // A saved emoji is restored only when chat context (`toAppkey`) is present. An empty
        // stored string is skipped, so no emoji is restored after a delete.
        if (!TextUtils.isEmpty(toAppkey)) {
            // Uses the same `lastUid` key that `onSend` saves to and the delete option clears.
            val emojiInfoStr = EmojiStore.getInstance(context).loadEmojiInfo(lastUid)
            if (!TextUtils.isEmpty(emojiInfoStr)) {
                currEmoji = EmojiInfo.getEmoji(emojiInfoStr)
            }
        }
    }

    private fun initViews() {
        val statusBarHeight: Int =
            DisplayHelper.getStatusBarHeight(this)
        val params = findViewById<RelativeLayout>(R.id.layout_titlebar).layoutParams as RelativeLayout.LayoutParams
        // Changes the title bar's existing layout params in place so the bar sits below the
        // translucent status bar.
        params.topMargin = statusBarHeight
        findViewById<AlphaImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<AlphaImageView>(R.id.iv_menu).setOnClickListener { startActivity(LMRecordsActivity.createIntent(context)) }
        findViewById<RecyclerView>(R.id.lm_recycler_view).setBackgroundColor(resources.getColor(R.color.mc_common_bg2))
    }

    override fun getHeaderView(): View? {
        // Inflated with the recycler view as parent, so its layout params resolve, but not
        // attached, so the caller places it.
        val headerView: View =
            LayoutInflater.from(this).inflate(R.layout.lm_view_header_of_detail_list, findViewById<RecyclerView>(R.id.lm_recycler_view), false) as ViewGroup
        val ivEmoji: AppCompatImageView = headerView.findViewById(R.id.iv_emoji)
        val tvEmoji: TextView = headerView.findViewById(R.id.tv_emoji_notice)
        // Wires the emoji notice and icon before `layoutEmoji` is captured. Their visuals depend
        // on `currEmoji` as restored in `initParams`.
        refreshEmojiViews(ivEmoji, tvEmoji)
        headerView.findViewById<LinearLayout>(R.id.layout_show_tochange).setOnClickListener {
            LMBean.getInstance(activity).openWallet()
        }
        // Kept so `loadDataSuccess` can later show or hide the emoji row.
        layoutEmoji = headerView.findViewById<LinearLayout>(R.id.layout_emoji)
        return headerView
    }

    override fun loadDataSuccess(data: RedPacketResult<RedEnvelopeInfo>) {
        // A result whose `data` is null leaves every header view untouched.
        val lmData = data.data
        if (lmData != null) {
            currLMData = lmData
            Glide.with(findViewById<AppCompatImageView>(R.id.iv_header_bg)).load(lmData.redCoverUrl)
                .placeholder(R.drawable.lm_bg_of_show_header).error(R.drawable.lm_bg_of_show_header).into(findViewById<AppCompatImageView>(R.id.iv_header_bg))
            loadProfilePicture(findViewById<AppCompatImageView>(R.id.lm_show_who), lmData.jid, null)
            if (!TextUtils.isEmpty(lmData.message)) {
                findViewById<AppCompatTextView>(R.id.lm_show_greeting).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.lm_show_greeting).text = lmData.message
            } else {
                findViewById<AppCompatTextView>(R.id.lm_show_greeting).visibility = View.VISIBLE
            }
            val showMySplitAmount =
                (LMType.Lucky == LMType.getLmType(lmData.type) && lmData.mySplitAmount == BigDecimal.ZERO)

            findViewById<LinearLayout>(R.id.lm_layout_my_money).visibility = if (showMySplitAmount) View.VISIBLE else View.GONE
            // A share above zero means the current user received money. That shows the amount and
            // the change link, and shows the emoji row only when chat context exists. Otherwise
            // all three are hidden.
            if (lmData.mySplitAmount > BigDecimal.ZERO) {
                layoutEmoji?.visibility = if (TextUtils.isEmpty(toAppkey)) View.GONE else View.VISIBLE
                findViewById<LinearLayout>(R.id.lm_layout_my_money).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_show_tochange).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lm_show_sorry).visibility = View.GONE
                // `ROUND_DOWN` to two places truncates rather than rounds: 1.239 becomes "1.23"
                // and 5 becomes "5.00".
                findViewById<TextView>(R.id.lm_show_mySplitAmount).text = lmData.mySplitAmount.setScale(2, BigDecimal.ROUND_DOWN).toString()
            } else {
                layoutEmoji?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lm_layout_my_money).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_show_tochange).visibility = View.GONE
            }
            if (LMType.Direct == LMType.getLmType(lmData.type)) {
                // For a direct envelope that is fully split, with nothing for this user and a
                // message id present, the chat message's state is updated to `LMState.Nothing`.
                // `compareTo` ignores scale, so 0.00 counts as zero here.
                if (lmData.mySplitAmount.compareTo(BigDecimal.ZERO) == 0 && lmData.isSplitOver && !TextUtils.isEmpty(mid)) {
                    if (mid != null) {
                        refreshRedPackStateInLmDetailActivity(mid!!, LMState.Nothing.getState())
                    }
                }
                findViewById<CanSpreadTextView>(R.id.lm_show_dir_names).visibility = View.VISIBLE
                val sendee: String = lmData.sendee
                // `sendee` is a comma-separated jid list. Each jid is replaced by its nickname
                // when `getNickName` returns one and kept as-is otherwise, so "a,b" with only "a"
                // known becomes "nameA,b".
                val jids: List<String> = sendee.split(",")
                val mdxNames: StringBuilder = StringBuilder()
                for (jid: String in jids) {
                    var nickName: String? = jid
                    if (getNickName(nickName, null) != null) {
                        nickName = getNickName(nickName, null)
                    }
                    mdxNames.append(nickName).append(",")
                }
                // Drops the trailing comma. `split` yields at least one element, so the builder is
                // never empty. An empty `sendee` with no nickname found gives `names` = "" and the
                // text is left unset.
                val names: String = mdxNames.substring(0, mdxNames.length - 1)
                if (!TextUtils.isEmpty(names)) {
                    findViewById<CanSpreadTextView>(R.id.lm_show_dir_names).setText(getString(R.string.lm_show_direct_members, names), 2)
                }
            } else {
                findViewById<CanSpreadTextView>(R.id.lm_show_dir_names).visibility = View.GONE
            }
            val lmType = LMType.getLmType(lmData.type)
            listAdapter.setType(lmType)
            loadProfile(findViewById<AppCompatTextView>(R.id.lm_show_name), getString(R.string.lm_sent_the_red_pack), lmData.jid, null)
            findViewById<AppCompatImageView>(R.id.iv_pin).visibility = if (lmType == LMType.Lucky) View.VISIBLE else View.GONE

            // The status text comes from four templates: split over or still open, crossed with
            // whether the sender (`jid`) is the current user (`lastUid`). Only the sender's
            // templates include amounts; the others show counts only.
            if (lmData.isSplitOver) {
                if (!TextUtils.isEmpty(lmData.jid) && TextUtils.equals(lmData.jid, lastUid)) {
                    findViewById<AppCompatTextView>(R.id.lm_show_status).text = String.format(
                        getString(R.string.lm_splitover_sec_of_me),
                        lmData.quantity,
                        lmData.totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString(),
                        formatDuring(lmData.duration)
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.lm_show_status).text = String.format(
                        getString(R.string.lm_splitover_sec_of_other), lmData.quantity, formatDuring(lmData.duration)
                    )
                }
            } else {
                if (!TextUtils.isEmpty(lmData.jid) && TextUtils.equals(lmData.jid, lastUid)) {
                    findViewById<AppCompatTextView>(R.id.lm_show_status).text = String.format(
                        getString(R.string.lm_already_got_of_me),
                        lmData.receivedCount,
                        lmData.quantity,
                        lmData.splitAmount.setScale(2, BigDecimal.ROUND_DOWN).toString(),
                        lmData.totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString()
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.lm_show_status).text = String.format(
                        getString(R.string.lm_already_got_of_other), lmData.quantity, lmData.receivedCount
                    )
                }
            }
        }
    }

    /**
     * Sets both click listeners and the visuals from `currEmoji`. The delete option calls it again
     * to redraw, and each call replaces the listeners.
     */
    private fun refreshEmojiViews(iv: ImageView, tv: TextView) {
        val parent = iv.parent as View
        tv.setOnClickListener {
            // With an emoji saved, tapping the notice opens the confirm dialog. Without one, it
            // toggles the sticker panel, treating a resumed fragment as showing.
            if (currEmoji != null) {
                showEmojiDialog(currEmoji)
            } else {
                if (this::stickerFragment.isInitialized && stickerFragment.isResumed) {
                    hideStickFragment()
                } else {
                    showStickFragment()
                }
            }
        }
        iv.setOnClickListener {
            // Action sheet with two options, change and delete. `onBindViewHolder` colors the
            // delete row red.
            val adapter = object : McActionSheet.ListAdapter<Int>(
                R.string.lm_change_emoji, R.string.lm_delete_emoji
            ) {
                override fun getTitle(context: Context, i: Int): String {
                    return context.getString(i)
                }

                override fun onBindViewHolder(holder: McActionSheet.ItemHolder, i: Int) {
                    super.onBindViewHolder(holder, i)
                    if (R.string.lm_delete_emoji == getOption(i)) {
                        holder.option?.setTextColor(Color.parseColor("#ff3333"))
                    }
                }
            }
            adapter.setOnItemClickListener { sheet, holder, integer ->
                if (integer == R.string.lm_change_emoji) {
                    showStickFragment()
                } else if (integer == R.string.lm_delete_emoji) {
                    // Delete clears the in-memory emoji and stores an empty string, then redraws
                    // so the notice falls back to its default text and icon.
                    currEmoji = null
                    EmojiStore.getInstance(context).saveEmojiInfo(lastUid, "")
                    refreshEmojiViews(iv, tv)
                }
            }
            val actionSheet: McActionSheet =
                McActionSheet.Builder().setAdapter(adapter).build()
            actionSheet.show(supportFragmentManager)
        }
        if (currEmoji != null) {
            // The icon's parent is shown only when an emoji exists, and hidden otherwise.
            parent.visibility = View.VISIBLE
            tv.setTextColor(resources.getColor(R.color.lm_orgyellow))
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv.text = getString(R.string.lm_reply_with_the_emoji)
            if (currEmoji is Emoticon) {
                // Emoticons get `mc_px_12` padding on every side, while stickers are rendered edge
                // to edge through `StickerCore` with no padding.
                val padding = resources.getDimension(R.dimen.mc_px_12).toInt()
                iv.setPadding(padding, padding, padding, padding)
                if (currEmoji is Emojicon) {
                    // An `Emojicon` supplies its icon directly; any other `Emoticon` is cast to
                    // `QQFace` and uses `res()`.
                    iv.setImageResource((currEmoji as Emojicon).getIcon())
                } else {
                    iv.setImageResource((currEmoji as EmojiconHandler.QQFace).res())
                }
            } else if (currEmoji is Sticker) {
                iv.setPadding(0, 0, 0, 0)
                StickerCore.render(iv, currEmoji as Sticker)
            }
        } else {
            parent.visibility = View.GONE
            tv.setTextColor(resources.getColor(R.color.darkgray))
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lm_icon_emoji, 0, 0, 0)
            tv.text = getString(R.string.lm_reply_emoji_to_im)
        }
    }

    private fun showEmojiDialog(emoji: Any?) {
        // A null pick only closes the sticker panel; no dialog is shown.
        if (emoji == null) {
            hideStickFragment()
        } else {
            val sendListener: LMSelectedEmojiDialog.OnSendClickListener =
                object : LMSelectedEmojiDialog.OnSendClickListener {
                    override fun onSend(
                        emoji: Any,
                        emojiNotice: String?
                    ) {
                        // `onSend` saves the emoji under `lastUid` first, so it is restored next
                        // time. It then sends the sticker message or the emoticon's text value,
                        // sends the optional notice text, shows a toast and finishes. `sid`, `uid`
                        // and `toAppkey` must be non-null here.
                        EmojiStore.getInstance(this@LMDetailActivity)
                            .saveEmojiInfo(lastUid, EmojiInfo.getEmojiInfoStr(emoji))
                        currEmoji = emoji
                        if (emoji is Sticker) {
                            chatStickerMessage(context, emoji, sid!!, uid!!, toAppkey!!)
                        } else if (emoji is Emoticon) {
                            chatTxt(emoji.value()!!)
                        }
                        chatTxt(emojiNotice)
                        ToastUtils.showLong(context, "已发送")
                        finish()
                    }
                }
            val dialog: Dialog = LMSelectedEmojiDialog(this, currLMData, emoji, sendListener)
            // The sticker panel is hidden before the dialog appears, both when the pick came from
            // the panel and when it came from the saved emoji.
            hideStickFragment()
            dialog.show()
        }
    }

    @McAspect
    private fun chatTxtMessage(context: Context, content: String, sessionName: String, sid: String, uid: String, toappkey: String) {
    }

    @McAspect
    private fun chatStickerMessage(
        context: Context,
        emoji: Sticker,
        sendTo: String,
        uid: String,
        toappkey: String
    ) {
    }

    @McAspect
    private fun refreshRedPackStateInLmDetailActivity(mid: String, state: Int) {
    }

    private fun chatTxt(content: String?) {
        // Null or empty content sends nothing. Otherwise `sessionName`, `sid`, `uid` and
        // `toAppkey` are force-unwrapped and passed to `chatTxtMessage`.
        if (!TextUtils.isEmpty(content)) {
            chatTxtMessage(context, content!!, sessionName!!, sid!!, uid!!, toAppkey!!)
        }
    }

    private fun showStickFragment() {
        // Later calls reuse the existing fragment and only mark it visible and show it.
        if (this::stickerFragment.isInitialized) {
            stickerFragment.setUserVisible(supportFragmentManager, true)
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.show(stickerFragment).commit()
        } else {
            // The first call creates the fragment, routes every sticker or emoji pick to
            // `showEmojiDialog`, and adds it to `layout_sticker_panel` tagged with its class's
            // simple name.
            stickerFragment = StickerFragment.newInstance()
            stickerFragment.setOnItemClickListener(object :
                StickerAdapter.OnItemClickListener {
                override fun <T> onItemClick(`object`: T) {
                    showEmojiDialog(`object`)
                }
            })
            val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.add(
                R.id.layout_sticker_panel,
                stickerFragment,
                stickerFragment.javaClass.simpleName
            ).commit()
        }
        // The panel background is set on both paths and reset to transparent by
        // `hideStickFragment`.
        findViewById<FrameLayout>(R.id.layout_sticker_panel).setBackgroundColor(resources.getColor(R.color.lm_sticker_fragment_bg))
    }

    private fun hideStickFragment() {
        // Hides only a fragment that exists and is resumed; in any other state nothing changes,
        // including the panel background.
        if (this::stickerFragment.isInitialized && stickerFragment.isResumed) {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.hide(stickerFragment).commit()
            stickerFragment.setUserVisible(supportFragmentManager, false)
            findViewById<FrameLayout>(R.id.layout_sticker_panel).setBackgroundColor(resources.getColor(R.color.transparent))
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        return true
    }

    override fun recreate() {
        // Removes the sticker fragment from the fragment manager before `super.recreate`.
        if (this::stickerFragment.isInitialized) {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(stickerFragment).commit()
        }
        super.recreate()
    }

    override fun onLoadDataFinish(
        data: CommonListInfo<RedEnvelopeDtlsList>?,
        pageIndex: Int,
        isRefresh: Boolean
    ) {
        super.onLoadDataFinish(data, pageIndex, isRefresh)
        // Pull-to-refresh is turned off after every page load.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * Turns milliseconds into text, checking units from smallest to largest. 500 ms gives seconds
     * 0, so the result is "500" plus the milliseconds label; 60000 ms also lands there because its
     * seconds part is 0. 65000 ms gives seconds 5 and minutes 1, so the result is "1" + minutes
     * label + "5" + seconds label. A nonzero seconds part with days ≥ 1 returns "".
     */
    private fun formatDuring(mss: Long): String {
        // 1000*60*60*24 = 86,400,000, which fits in an `Int`; the division happens in `Long`
        // because `mss` is `Long`.
        val days: Long = mss / (1000 * 60 * 60 * 24)
        val hours = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val minutes = mss % (1000 * 60 * 60) / (1000 * 60)
        val seconds = mss % (1000 * 60) / 1000
        return if (seconds == 0L) {
            mss.toString() + getString(R.string.lm_milliseconds)
        } else if (minutes == 0L) {
            seconds.toString() + getString(R.string.lm_seconds)
        } else if (hours == 0L) {
            minutes.toString() + getString(R.string.lm_minutes) + seconds.toString() + getString(R.string.lm_seconds)
        } else if (days == 0L) {
            hours.toString() + getString(R.string.lm_hours) + minutes.toString() + getString(R.string.lm_minutes) + seconds.toString() + getString(
                R.string.lm_seconds
            )
        } else ""
    }

    override fun getListPresenter(): LMDetailPresenter {
        // `rid` must already be set by `initParams`.
        return LMDetailPresenter(rid, this, this, this)
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun getRecyclerViewAdapter(): LMDetailAdapter {
        return LMDetailAdapter(this)
    }

    companion object {
        /**
         * These keys are shared by `initParams` and both factory methods.
         */
        const val INTENT_KEY_MID: String = "mid"
        const val INTENT_KEY_RID: String = "rid"
        const val INTENT_KEY_SID: String = "sid"
        const val INTENT_KEY_SESSION_NAME: String = "sessionName"
        const val INTENT_KEY_UID: String = "uid"
        const val INTENT_KEY_TOAPPKEY: String = "toAppkey"

        /**
         * Sets only `rid`, so `toAppkey` stays null: the emoji row stays hidden and no saved emoji
         * is restored.
         */
        fun newRidIntent(context : Context, rid: Int): Intent {
            val intent: Intent =
                Intent(context, LMDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_RID, rid)
            return intent
        }

        /**
         * Carries the full chat context that the reply features need; `mid` also enables the
         * message-state update for a direct envelope with no share left.
         */
        fun newDetailIntent(context : Context,
            rid: Int,
            sessionName: String,
            sid: String,
            uid: String,
            toAppkey: String,
            mid: String
        ): Intent {
            val intent: Intent =
                Intent(context, LMDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_RID, rid)
            intent.putExtra(INTENT_KEY_SID, sid)
            intent.putExtra(INTENT_KEY_SESSION_NAME, sessionName)
            intent.putExtra(INTENT_KEY_UID, uid)
            intent.putExtra(INTENT_KEY_TOAPPKEY, toAppkey)
            intent.putExtra(INTENT_KEY_MID, mid)
            return intent
        }
    }
}
