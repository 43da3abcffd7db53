/*
 * Searches a list of group apps handed over by intent, keeps a per-user search history in
 * preferences, and saves apps that the user adds from the results. `start` packs the sid, edit
 * flag, added list and full list into an intent, and `onCreate` reads them back, wires the search
 * box and loads saved history off the main thread. Either an IME search action or a tap on a
 * history chip records the keyword and runs `search`. That method merges the added and full lists,
 * filters them on a pool thread and shows the hits in the adapter. A `SearchAddEvent` appends an
 * app to `addedData` and saves the whole added list for the sid.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.bean.GroupAppBean
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.McSearchView
import com.branoro.ConnectApplication
import com.branoro.activity.McBaseActivity
import com.branoro.bean.PreferencesBean
import com.branoro.mmp2.R
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.utils.AppUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashSet

class GroupAppSearchActivity : McBaseActivity() {
    /**
     * Each getter runs `findViewById` on every access instead of caching the view, so these work
     * only after `setContentView`, and `!!` throws if the layout lacks the id.
     */
    private val search_view get() = findViewById<McSearchView>(R.id.search_view)!!
    private val ext_layout get() = findViewById<View>(R.id.ext_layout)!!
    private val empty_view get() = findViewById<View>(R.id.empty_view)!!
    private val all_list get() = findViewById<RecyclerView>(R.id.all_list)!!
    private val label get() = findViewById<TextView>(R.id.label)!!
    private val icon get() = findViewById<View>(R.id.icon)!!
    private val icon_description get() = findViewById<View>(R.id.icon_description)!!
    private val history_list get() = findViewById<ViewGroup>(R.id.history_list)!!
    private val history_layout get() = findViewById<ConstraintLayout>(R.id.history_layout)!!

    private var sid = ""
    private var isEdit = false
    /**
     * Holds the newest keyword first, with no duplicates, and is capped at `MAX_HISTORY_COUNT`; it
     * is shared by the add, clear, load and chip-building code.
     */
    private val history = mutableListOf<String>()
    private lateinit var allData: ArrayList<GroupAppInfo>
    /**
     * Elements are nullable because `add` may append the event's info even when it is null.
     */
    private lateinit var addedData: ArrayList<GroupAppInfo?>
    private lateinit var searchAdapter: GroupAppAdapter
    private var keyword: String? = null

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_app_search)
        search_view.setInputEnable(true)
        search_view.showCancelButton(true)
        // Caps typed and pasted text at 50 characters, so every stored history entry and every
        // selection index stays within that length.
        search_view.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_KEYWORD_LENGTH))
        search_view.setOnCancelListener(object : McSearchView.OnCancelListener {
            override fun onCancel(v: View?) {
                onBackPressed()
            }
        })
        // Runs on every text change, including clearing: the history area is shown only while the
        // box is empty, and the result list is left as it was.
        RxTextView.textChangeEvents(search_view.editText)
            .subscribe { event ->
                val isEmpty = event.text().isEmpty()
                ext_layout.visibility = if (isEmpty) View.VISIBLE else View.GONE
                if (isEmpty) {
                    empty_view.visibility = View.GONE
                }
                keyword = event.text().toString()
            }
        search_view.editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only a search action with non-empty text is consumed; returning false lets the
                // editor run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.text.isNotEmpty()) {
                        // `addHistory` reads the edit text itself, so it records the same text
                        // that `search` receives.
                        addHistory()
                        KeyboardUtils.hideSoftInput(v)
                        search(v.text.toString())
                        return true
                    }
                    return false
                }
                return false
            }
        })
        sid = intent.getStringExtra("sid") ?: ""
        isEdit = intent.getBooleanExtra("isEditMode", false)
        // Missing extras fall back to empty lists, so both lateinit lists are always set before
        // `getSearchData` reads them.
        addedData = intent.getParcelableArrayListExtra("extra_search_add_data") ?: arrayListOf()
        allData = intent.getParcelableArrayListExtra("extra_search_all_data") ?: arrayListOf()

        searchAdapter = GroupAppAdapter(this, GroupAppAdapter.VIEW_TYPE_SEARCH, sid, isEdit)
        all_list.layoutManager = LinearLayoutManager(this)
        all_list.adapter = searchAdapter
        all_list.isNestedScrollingEnabled = false
        searchAdapter.refresh(null)
        label.text = getString(com.branoro.mmp2.R.string.p_search_history)
        icon.setOnClickListener {
            clearHistory()
        }
        icon_description.setOnClickListener {
            clearHistory()
        }
        // Loading is asynchronous, so saved entries are merged after any keyword recorded in the
        // meantime.
        getSearchHistory()
        GroupAppBean.create(GroupAppBean.From.SEARCH_PAGE).sid(sid).bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchAdapter.onDestroy()
    }

    private fun clearHistory() {
        history.clear()
        refreshHistoryUI()
        // An empty string is written instead of removing the key; `getSearchHistory` treats it as
        // no history and does not parse it.
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit()
            .putString("group_app_search_history", "")
            .apply()
    }

    private fun addHistory() {
        val keyword = search_view.editText.text.toString()
        // This moves the keyword to the front. For example, `[a, b, c]` searched with `b` becomes
        // `[a, c]` and then `[b, a, c]`. Each call inserts at most one entry, so one
        // `removeAt(20)` brings a list of 21 back to 20 by dropping the oldest.
        history.remove(keyword)
        history.add(0, keyword)
        if (history.size > MAX_HISTORY_COUNT) {
            history.removeAt(MAX_HISTORY_COUNT)
        }
        // The whole list is stored as JSON under a key in preferences that are looked up by the
        // last user id.
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit()
            .putString("group_app_search_history", Gson().toJson(history)).apply()
        refreshHistoryUI()
    }

    private fun fillFlexLayout() {
        if (history.isNotEmpty()) {
            // Existing child views are reused by index and a chip is created only when none exists
            // at that position.
            history.forEachIndexed { index, s ->
                var chip = history_list.getChildAt(index) as TextView?
                if (chip == null) {
                    // Wrapping the context applies `SearchChipStyle` to each new chip.
                    chip = TextView(ContextThemeWrapper(context, R.style.SearchChipStyle))
                    history_list.addView(chip)
                }
                chip.text = s
                chip.setOnClickListener { v ->
                    KeyboardUtils.hideSoftInput(activity)
                    val keyword = (v as TextView).text
                    search_view.editText.setText(keyword)
                    // The selection is capped at the filter length, so it never exceeds the text
                    // that the length filter allows.
                    search_view.editText.setSelection(keyword.length.coerceAtMost(MAX_KEYWORD_LENGTH))
                    search(keyword.toString())
                    // Runs after the text was replaced, so the tapped keyword moves to the front;
                    // the chips are then rebound through `refreshHistoryUI`.
                    addHistory()
                }
            }
        } else {
            history_list.removeAllViews()
        }
    }

    private fun refreshHistoryUI() {
        fillFlexLayout()
        // Starts from a clone of the current constraints, so only the visibility of
        // `history_group` changes when the set is applied.
        val set = ConstraintSet()
        set.clone(history_layout)
        set.setVisibility(com.branoro.mmp2.R.id.history_group, View.VISIBLE)
        if (history.isEmpty()) {
            label.setText(com.branoro.mmp2.R.string.p_search_no_search_history)
            set.setVisibility(com.branoro.mmp2.R.id.history_group, View.GONE)
        } else {
            label.setText(com.branoro.mmp2.R.string.p_search_history)
            set.setVisibility(com.branoro.mmp2.R.id.history_group, View.VISIBLE)
        }

        // Must come before `applyTo` so the transition captures the old layout and animates the
        // change.
        TransitionManager.beginDelayedTransition(history_layout)
        set.applyTo(history_layout)
    }

    private fun getSearchHistory() {
        val loaded = mutableListOf<String>()

        // Preferences are read only if the history is empty when this runs. `doOnNext` runs on the
        // io thread and fills `loaded`, which `onSuccess` reads on the main thread after
        // `observeOn`.
        Observable.just(history.isEmpty())
                .doOnNext {
                    if (it) {
                        // Uses the same per-user preferences key that `addHistory` and
                        // `clearHistory` write.
                        val str = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().lastUid).getString("group_app_search_history", null)
                        if (TextUtils.isEmpty(str)) {
                            return@doOnNext
                        }
                        // Malformed JSON throws here, and the exception goes to the observer's
                        // error path, where `onFailed` logs it.
                        val list = Gson().fromJson<MutableList<String>>(str, object : TypeToken<MutableList<String>>() {
                        }.type)
                        if (list.isNotEmpty()) {
                            loaded.addAll(list)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : McObserver<Boolean>(context) {
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }

                    override fun onSuccess(t: Boolean) {
                        loaded.forEach {
                            // Saved entries are appended after in-memory ones; duplicates are
                            // skipped and appending stops once 20 entries are held.
                            if (!history.contains(it) && history.size < MAX_HISTORY_COUNT) {
                                history.add(it)
                            }
                        }
                        refreshHistoryUI()
                    }

                    // Failures are only logged, not reported
                    override fun report(context: Context, e: Throwable) {
                    }
                })
    }

    private fun search(keyword: String) {
        // `subscribeOn` makes the merge and filter run on the chat pool thread, and the hits are
        // delivered on the main thread.
        Observable.just(keyword)
                .map { GroupAppBean.search(keyword, getSearchData()) }
                .compose(bindToLifecycle())
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null or empty result hides the list and shows the empty view, but the
                    // adapter keeps its previous rows.
                    all_list.visibility = if (it == null || it.isEmpty()) {
                        empty_view.visibility = View.VISIBLE
                        View.GONE
                    } else {
                        searchAdapter.refresh(it)
                        empty_view.visibility = View.GONE
                        View.VISIBLE
                    }

                }, {
                    // On error only the empty view is hidden and the list's visibility is left as
                    // it was.
                    empty_view.visibility = View.GONE
                    MLog.e(it)
                })
    }

    /**
     * Added apps go in first, so when a widget id appears in both lists, the `addedData` instance
     * wins. For example, added `X(w1)` and full `X'(w1)` keep only `X`. Null entries and entries
     * with a null widget id are dropped.
     */
    private fun getSearchData(): MutableList<GroupAppInfo> {
        val data: MutableList<GroupAppInfo> = mutableListOf()
        val list = mutableListOf<GroupAppInfo?>()
        list.addAll(addedData)
        list.addAll(allData)
        val set = HashSet<String>()
        for (t in list) {
            if (t != null) {
                val widgetId = t.widgetId
                if (widgetId != null && !set.contains(widgetId)) {
                    data.add(t)
                    set.add(widgetId)
                }
            }
        }
        return data
    }

    companion object {
        const val MAX_HISTORY_COUNT = 20
        const val MAX_KEYWORD_LENGTH = 50
        /**
         * Posts to the main thread and starts from the application context, which is a context
         * without an activity, so `FLAG_ACTIVITY_NEW_TASK` is required.
         */
        fun start(sid: String?, isEditMode: Boolean, addedData: ArrayList<GroupAppInfo>, allData: ArrayList<GroupAppInfo>) {
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        val intent = Intent(ConnectApplication.getInstance(), GroupAppSearchActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra("sid", sid)
                            putExtra("isEditMode", isEditMode)
                            putParcelableArrayListExtra("extra_search_add_data", addedData)
                            putParcelableArrayListExtra("extra_search_all_data", allData)
                        }
                        ConnectApplication.getInstance().startActivity(intent)
                    }
                    .subscribe()
        }
    }


    /**
     * Delivered on the main thread, so `add` can touch views and `addedData` directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.SearchAddEvent) {
        add(event.info)
    }

    private fun add(info: GroupAppInfo?) {
        showLoading(false)
        val saveData = mutableListOf<GroupAppInfo>()
        // An app whose id is already in `addedData` is not appended again; either way the full
        // added list is saved.
        if (addedData.firstOrNull { it?.id == info?.id } == null) {
            addedData.add(info)
        }
        // Nulls are filtered out because the save call takes a list of non-null apps.
        addedData.forEach {
            if (it != null) {
                saveData.add(it)
            }
        }
        if (saveData.isNotEmpty()) {
            // On a successful result the app is marked added, every row is redrawn and the group
            // app page is asked to refresh. A failed result shows the server message, and an error
            // shows a network toast; each path closes the loading dialog.
            GroupAppBean.save(context, sid, saveData)
                    .doOnSubscribe {
                        showLoading(false)
                    }
                    .subscribe({
                        hideTipsDialog()
                        if (it.isSuccess) {
                            info?.isAdded = true
                            searchAdapter.notifyDataSetChanged()
                            GroupAppBean.refreshInGroupAppPage(context, sid)
                        } else {
                            ToastUtils.showShort(context, it.msg)
                        }
                    }, {
                        hideTipsDialog()
                        ToastUtils.showShort(context, getString(com.branoro.mmp2.R.string.p_app_card_net_work_error))
                        MLog.e(it)
                    })
        } else {
            // Reached only when `addedData` holds no non-null app, so there is nothing to save and
            // the loading shown above is closed.
            hideTipsDialog()
        }
    }
}
