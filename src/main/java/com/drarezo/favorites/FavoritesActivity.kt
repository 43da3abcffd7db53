/*
 * Shows the user's saved favorites in a tabbed pager and, when launched with the search extra, in
 * a search mode with a keyword history. The companion's launch helpers build the intent: a chat
 * launch copies the caller's intent and sets the chat flag, and search relaunches this activity
 * with the search flag set. The two flags, read in getActionBarTitle, decide the pager adapter,
 * which bars are shown and whether paging is locked. In search mode, debounced text changes record
 * the keyword in mHistory, save it as JSON in per-user preferences and pass it to the current
 * page's fragment, while getSearchHistory loads the list back and refreshHistoryUI redraws the
 * chips.
 */
package com.drarezo.favorites

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding3.widget.textChanges
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McSearchView
import com.drarezo.widget.McViewPager
import com.branoro.ConnectApplication
import com.branoro.activity.McBaseActivity
import com.branoro.bean.PreferencesBean
import com.branoro.connect.R.id as ViewIds
import com.branoro.mmp2.R
import com.exmidea.R as CommonR
import app.eventbus.analytics.AnalyticsTracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FavoritesActivity : McBaseActivity(), Selectable {
    /**
     * Recent search keywords, newest first and capped at MAX_HISTORY_COUNT, mirrored to
     * preferences under "user_search_history" on each change.
     */
    private var mHistory: MutableList<String>? = mutableListOf()

    var forChat: Boolean = false
    /**
     * Last debounced search text, handed to a page's fragment whenever that page is selected, so
     * switching tabs keeps the current filter.
     */
    private var mKeyword: String? = null
    private lateinit var mAdapter: FavoritesPagerAdapter

    var forSearch: Boolean = false

    companion object {

        const val EXTRA_SEARCH = "search"
        const val EXTRA_FOR_CHAT = "useForChat"

        const val TRANSITION_SEARCH = "search"
        const val TRANSITION_TAB = "tab"
        const val TRANSITION_APPBAR = "appbar"
        const val MAX_HISTORY_COUNT = 20

        fun start(context: Context) {
            val intent = Intent(context, FavoritesActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The caller's intent is copied, so its extras reach this activity; only the target
         * component and the chat flag are changed.
         */
        fun startForChat(context: Context, intent: Intent) {
            AnalyticsTracker.track("message_enter_messageMenu_favourites", null)

            val it = Intent(intent)
            it.component = ComponentName(context, FavoritesActivity::class.java)
            it.putExtra(EXTRA_FOR_CHAT, true)
            context.startActivity(it)
        }

        /**
         * Copies the running activity's intent, so extras such as the chat flag carry into the
         * search instance, which opens with a zoom animation.
         */
        fun search(context: FavoritesActivity) {
            val intent = Intent(context.intent)
            intent.component = ComponentName(context, FavoritesActivity::class.java)
            intent.putExtra(EXTRA_SEARCH, true)
            intent.putExtra(EXTRA_FOR_CHAT, context.intent.getBooleanExtra(EXTRA_FOR_CHAT, false))
            context.startActivity(intent)
            context.overridePendingTransition(CommonR.anim.activity_zoom_enter, CommonR.anim.activity_fade_out)
        }
    }

    /**
     * A search instance closes with no animation, which pairs with the zoom used to open it in
     * search.
     */
    override fun finish() {
        super.finish()
        if (intent.getBooleanExtra(EXTRA_SEARCH, false)) {
            overridePendingTransition(0, 0)
        }
    }

    override fun getActionBarTitle(): Int {
        // forChat and forSearch are assigned only here, so the adapter and visibility checks in
        // onCreate rely on this having run before them.
        forChat = intent.getBooleanExtra(EXTRA_FOR_CHAT, false)
        forSearch = intent.getBooleanExtra(EXTRA_SEARCH, false)
        return if (forChat) R.string.p_favorites_select_title else R.string.p_favorites_title
    }

    override fun onBackPressed() {
        // Clearing the text before leaving keeps the search view empty, and the keyboard is hidden
        // so it does not stay up over the previous screen.
        findViewById<McSearchView>(ViewIds.searchView).editText.setText(null)
        KeyboardUtils.hideSoftInput(activity)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_favorites_activity_category)
        ViewCompat.setTransitionName(findViewById(ViewIds.searchView), TRANSITION_SEARCH)
        ViewCompat.setTransitionName(findViewById(ViewIds.tab_layout), TRANSITION_TAB)
        ViewCompat.setTransitionName(findViewById(ViewIds.appbar), TRANSITION_APPBAR)

        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(findViewById(ViewIds.viewpager))

        findViewById<TabLayout>(ViewIds.tab_layout).setTabTextColors(ContextCompat.getColor(this@FavoritesActivity, CommonR.color.mc_common_t3), ContextCompat.getColor(this@FavoritesActivity, R.color.p_app_tab_state))

        // A chat launch outside search gets an adapter fixed at one page; the tab bar is hidden
        // for this case further down.
        mAdapter = if (forChat && !forSearch) {
            object : FavoritesPagerAdapter(this) {
                override fun getCount(): Int {
                    return 1
                }
            }
        } else {
            if (!forChat && !forSearch) report("全部")
            FavoritesPagerAdapter(this)
        }

        findViewById<McViewPager>(ViewIds.viewpager).adapter = mAdapter
        findViewById<McViewPager>(ViewIds.viewpager).offscreenPageLimit = findViewById<TabLayout>(ViewIds.tab_layout).tabCount
        findViewById<McViewPager>(ViewIds.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The selected page's fragment is filtered by the current keyword; the analytics
                // below are skipped in chat or search mode.
                val f = mAdapter.getItem(position)
                (f as FavoritesListFragment).search(mKeyword)
                if (forChat || forSearch) return
                // Position 0 and any position past 4 are reported with the same label.
                when (position) {
                    1 -> report("文件")
                    2 -> report("图片")
                    3 -> report("链接")
                    4 -> report("语音")
                    else -> report("全部")
                }
            }
        })

        if (forSearch) {
            toolbar?.visibility = View.GONE
            findViewById<McSearchView>(ViewIds.searchView).setInputEnable(true)
            findViewById<McSearchView>(ViewIds.searchView).showCancelButton(true)
            findViewById<McSearchView>(ViewIds.searchView).setOnCancelListener(object : McSearchView.OnCancelListener {
                override fun onCancel(searchView: View?) {
                    onBackPressed()
                }
            })
            // Waits 500 ms after the last keystroke, so each pause in typing yields one emission,
            // delivered on the main thread and dropped with the activity lifecycle.
            findViewById<McSearchView>(ViewIds.searchView).editText.textChanges().
                    debounce(500, TimeUnit.MILLISECONDS).
                    compose(bindToLifecycle()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe {
                        mKeyword = it.toString()
                        // Empty text shows the history panel; the pager is made INVISIBLE rather
                        // than GONE, so it keeps its place in the layout.
                        if (it.isNullOrEmpty()) {
                            findViewById<ConstraintLayout>(ViewIds.history_layout).visibility = View.VISIBLE
                            findViewById<McViewPager>(ViewIds.viewpager).visibility = View.INVISIBLE
                        } else {
                            findViewById<ConstraintLayout>(ViewIds.history_layout).visibility = View.GONE
                            findViewById<McViewPager>(ViewIds.viewpager).visibility = View.VISIBLE
                            // Every non-empty debounced value is stored as history, so a pause
                            // halfway through a word also adds that partial text.
                            addHistory(mKeyword!!)
                            val f = mAdapter.getItem(findViewById<McViewPager>(ViewIds.viewpager).currentItem)
                            (f as FavoritesListFragment).search(mKeyword)
                        }
                    }

            // Activates the search bar once the message queue is idle
            Looper.myQueue().addIdleHandler {
                findViewById<McSearchView>(ViewIds.searchView).findViewById<View>(R.id.search_bar_label).performClick()
                // Returning false removes the idle handler, so the click runs once.
                false
            }
            // The initial panel state follows any text already in the field, matching what the
            // debounced subscriber does for later changes.
            findViewById<ConstraintLayout>(ViewIds.history_layout).visibility = if (findViewById<McSearchView>(ViewIds.searchView).editText.length() == 0) View.VISIBLE else View.GONE
            findViewById<McViewPager>(ViewIds.viewpager).visibility = if (findViewById<McSearchView>(ViewIds.searchView).editText.length() == 0) View.INVISIBLE else View.VISIBLE

            findViewById<TextView>(ViewIds.icon_description).setOnClickListener {
                clearHistory()
            }
            getSearchHistory()
        } else {
            // Outside search mode, tapping the search view opens a separate search instance of
            // this activity rather than searching in place.
            findViewById<McSearchView>(ViewIds.searchView).setOnClickListener {
                search(this)
                val it = Bundle()
                it.putString("module", "我的频道")
                it.putString("sub_module", "我的收藏")
                it.putString("page_name", "我的频道_我的收藏")
                it.putString("page_path", "我的频道_我的收藏")

                AnalyticsTracker.track("search_bar_click", it)
            }
        }
        findViewById<TabLayout>(ViewIds.tab_layout).visibility = if (forChat && !forSearch) View.GONE else View.VISIBLE
        // Paging is locked whenever the tab bar is hidden, so pages without a visible tab can't be
        // reached by swiping.
        findViewById<McViewPager>(ViewIds.viewpager).setLocked(findViewById<TabLayout>(ViewIds.tab_layout).visibility == View.GONE)

    }

    /**
     * Sends a tab_switch event carrying the given tab label as tab_name.
     */
    private fun report(content: String) {
        val it = Bundle()
        it.putString("module", "我的频道")
        it.putString("sub_module", "我的收藏")
        it.putString("page_name", "我的频道_我的收藏")
        it.putString("tab_name", content)
        AnalyticsTracker.track("tab_switch", it)
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun isSupportFontScale(): Boolean {
        return true
    }

    /**
     * Example: forChat false and enable true hide the tabs, lock the pager and hide the search
     * view; with enable false, all three are shown again.
     */
    override fun enableSelect(enable: Boolean) {
        findViewById<TabLayout>(ViewIds.tab_layout).visibility = if (enable || forChat) View.GONE else View.VISIBLE
        findViewById<McViewPager>(ViewIds.viewpager).setLocked((findViewById<TabLayout>(ViewIds.tab_layout).visibility == View.GONE))

        findViewById<McSearchView>(ViewIds.searchView).visibility = if (forChat && !enable) View.VISIBLE else findViewById<TabLayout>(ViewIds.tab_layout).visibility
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    private fun getSearchHistory() {
        // The emptiness check runs on the calling thread, while the preference read and JSON parse
        // in doOnNext run on the io scheduler; stored history is loaded only when the in-memory
        // list is empty.
        Observable.just(mHistory == null || mHistory?.size == 0).doOnNext {
            if (it) {
                val histroy = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().lastUid).getString("user_search_history", null)
                // An empty stored value, such as the one clearHistory writes, is skipped, so
                // mHistory stays as it was.
                if (TextUtils.isEmpty(histroy)) return@doOnNext
                mHistory = Gson().fromJson(histroy, object : TypeToken<MutableList<String>>() {}.type)
            }
        }.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(bindToLifecycle()).
                subscribe({ refreshHistoryUI() }, { refreshHistoryUI() })
    }

    /**
     * A keyword already present is moved to the front instead of duplicated. Example: with 20
     * entries and a new keyword, the list grows to 21 and index 20, the oldest, is dropped.
     */
    private fun addHistory(keyword: String) {
        mHistory?.remove(keyword)
        mHistory?.add(0, keyword)
        if ((mHistory?.size ?: 0) > MAX_HISTORY_COUNT) {
            mHistory?.removeAt(MAX_HISTORY_COUNT)
        }
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit().putString("user_search_history", Gson().toJson(mHistory)).apply()
        refreshHistoryUI()
    }

    private fun clearHistory() {
        mHistory!!.clear()
        refreshHistoryUI()
        // An empty string is written rather than removing the key, and getSearchHistory treats it
        // as no history.
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit().putString("user_search_history", "").apply()
    }

    private fun fillFlexLayout() {
        // All chips are removed first, so at step i the container holds i children, getChildAt(i)
        // finds none and a new chip is created.
        findViewById<FlexboxLayout>(ViewIds.history_list).removeAllViews()

        if (mHistory == null || mHistory!!.isEmpty()) {
            val emptyView = TextView(this)
            emptyView.text = getString(R.string.p_search_has_not_history)
            emptyView.textSize = 16f
            emptyView.setTextColor(ContextCompat.getColor(getContext(), R.color.p_favorites_search_no_histroy_color))
            val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(this, 76f))

            emptyView.setPadding(0, SizeUtils.dp2px(this, 16f), 0, 0)
            emptyView.gravity = Gravity.CENTER_HORIZONTAL
            findViewById<FlexboxLayout>(ViewIds.history_list).addView(emptyView, layoutParams)
        } else {
            val size = mHistory!!.size
            for (i in 0 until size) {
                var chip: TextView? = findViewById<FlexboxLayout>(ViewIds.history_list).getChildAt(i) as TextView?
                if (chip == null) {
                    chip = TextView(ContextThemeWrapper(getContext(), R.style.SearchChipStyle))
                    findViewById<FlexboxLayout>(ViewIds.history_list).addView(chip)
                }
                chip.text = mHistory?.get(i)
                // Tapping a chip fills the search field and moves it to the front of the history;
                // the new text also goes through the debounced subscriber, which runs the search.
                chip.setOnClickListener {
                    val keyword = (it as TextView).text
                    findViewById<McSearchView>(ViewIds.searchView).editText.setText(keyword)
                    findViewById<McSearchView>(ViewIds.searchView).editText.setSelection(keyword.length)
                    addHistory(keyword.toString())
                }
            }
        }
    }

    private fun refreshHistoryUI() {
        fillFlexLayout()
        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(ViewIds.history_layout))
        set.setVisibility(R.id.history_group, ConstraintSet.VISIBLE)
        findViewById<TextView>(ViewIds.label).setText(R.string.p_search_history)
        // The delayed transition must start before applyTo, so the change in the group's
        // visibility is animated.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(ViewIds.history_layout))
        set.applyTo(findViewById<ConstraintLayout>(ViewIds.history_layout))
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
