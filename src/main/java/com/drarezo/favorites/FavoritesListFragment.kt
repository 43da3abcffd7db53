/*
 * Shows a paged, searchable list of saved favorites, filtered by message subtype, with per-item
 * popup actions and a multi-select mode for forwarding and deleting several items at once.
 * newInstance stores the subtype filter in the arguments, and onCreate reads it back.
 * doOnViewCreated then wires the adapter, the list decoration and the refresh layout. Each
 * pull-to-refresh clears the adapter's page and calls getRemoteData, which asks for the next page
 * using the current keyword and subtypes and hands the result to RemoteDataObserver. A search made
 * before the fragment is added is parked through a flag in the arguments, and fetchData replays it
 * later. enableSelect switches both this list and the host FavoritesActivity toolbar into or out
 * of selection mode, and back press leaves that mode first.
 */
package com.drarezo.favorites

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.base.LazyFragment
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import app.eventbus.rx.transformer.ResultTransformer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FavoritesListFragment : LazyFragment(), Selectable {
    lateinit var mAdapter: com.drarezo.favorites.FavoritesListAdapter
    /**
     * Subtype filter read from the arguments in onCreate. It is null when newInstance got a
     * position outside 1 to 4, and then getRemoteData sends no subtype filter at all.
     */
    var subType: IntArray? = null
    /**
     * Current search term. The adapter reads it live through KeywordWatcher, and every fetch sends
     * it. While the fragment is not yet added, it also holds the pending term that fetchData
     * replays.
     */
    private var keyword: String? = null
    companion object {
        /**
         * Maps a tab position to the subtypes it lists. For example, 1 gives files plus online
         * documents and 2 gives images. Position 0 or any unmatched value leaves "subType" out of
         * the bundle, so that tab is unfiltered.
         */
        fun newInstance(position:Int): FavoritesListFragment {
            val fragment = FavoritesListFragment()
            val bundle = Bundle()
            when(position){
                1->{
                    bundle.putIntArray(
                        "subType", intArrayOf(
                            MessageType.SubType.MESSAGE_CHAT_FILE.value,
                            MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value
                        )
                    )
                }
                2->{
                    bundle.putIntArray(
                        "subType", intArrayOf(
                            MessageType.SubType.MESSAGE_CHAT_IMAGE.value
                        )
                    )
                }
                3->{
                    bundle.putIntArray(
                        "subType", intArrayOf(
                            MessageType.SubType.MESSAGE_CHAT_SHARE.value
                        )
                    )
                }
                4->{
                    bundle.putIntArray(
                        "subType", intArrayOf(
                            MessageType.SubType.MESSAGE_CHAT_AUDIO.value
                        )
                    )
                }
            }
            fragment.arguments = bundle
            return fragment
        }

        const val ARG_SUBTYPE = "subType"
        /**
         * Request code for the chooser opened by forward; a successful result ends selection mode
         * in onActivityResult.
         */
        const val REQUEST_FORWARD = 0x01
        /**
         * onActivityResult handles this code by reading a "favorite" parcelable extra and removing
         * that item from the adapter.
         */
        const val REQUEST_DELETE = 0x02
        const val ARG_DELAYED_SEARCH = "delayedSearch"
        /**
         * Number of items requested per page in getRemoteData.
         */
        const val PAGE_SIZE = 15
    }

    lateinit var mcEmptyLayout: com.drarezo.widget.McEmptyLayout
    /**
     * When the fragment is not added, only the keyword is stored and the search is deferred. A
     * null, empty or unchanged keyword just redraws the adapter without a new request. Any other
     * keyword is stored and triggers autoRefresh, whose onRefresh resets paging and fetches page 1
     * for it.
     */
    fun search(keyword: String?) {
        if (!checkFragmentSearchState()) {
            this.keyword = keyword
            return
        }
        if (keyword.isNullOrEmpty() ||
            TextUtils.equals(this.keyword, keyword)) {
            mAdapter.notifyDataSetChanged()
            return
        }
        this.keyword = keyword
        view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
            ?.autoRefresh()
    }

    /**
     * Returns false while the fragment is not added. Before that, it sets ARG_DELAYED_SEARCH in
     * the arguments, creating the bundle if there is none, so that fetchData knows a search is
     * waiting.
     */
    private fun checkFragmentSearchState(): Boolean {
        if (!isAdded) {
            val arg = arguments ?: Bundle()
            arg.putBoolean(ARG_DELAYED_SEARCH, true)
            arguments = arg
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subType = arguments?.getIntArray(ARG_SUBTYPE)

    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            com.branoro.mmp2.R.layout.p_favorites_fragment_list,
            container,
            false
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // The watcher returns the field itself rather than a copy, so the adapter always sees the
        // keyword of the latest search.
        mAdapter = com.drarezo.favorites.FavoritesListAdapter(
            this,
            object : com.drarezo.favorites.FavoritesListAdapter.KeywordWatcher {
                override fun keyword(): String? = this@FavoritesListFragment.keyword
            })
        mAdapter.setOnItemClickListener(ItemClickListener(this))

        view.findViewById<com.drarezo.widget.ContextMenuRecyclerView>(com.branoro.connect.R.id.list).adapter =
            mAdapter
        view.findViewById<com.drarezo.widget.ContextMenuRecyclerView>(com.branoro.connect.R.id.list).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // Spacing per row: the first row gets 14dp on top and every other row gets 10dp. The last
        // row also gets 10dp below it. So a list with a single item gets 14dp above and 10dp
        // below. No offsets are set while the fragment has no context.
        view.findViewById<com.drarezo.widget.ContextMenuRecyclerView>(com.branoro.connect.R.id.list).addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: androidx.recyclerview.widget.RecyclerView,
                state: androidx.recyclerview.widget.RecyclerView.State
            ) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                val lastItemPosition = parent.adapter?.itemCount?.minus(1)
                val context = getContext()
                context?.let {
                    if (lastItemPosition != null && childAdapterPosition == lastItemPosition) {
                        outRect.bottom =
                            com.drarezo.util.SizeUtils.dp2px(it, 10f)
                    }
                    if (childAdapterPosition == 0) {
                        outRect.top = SizeUtils.dp2px(it, 14f)
                    } else {
                        outRect.top = SizeUtils.dp2px(it, 10f)
                    }
                }
            }
        })
        // Hides the soft keyboard on any touch of the list. Returning false leaves the event
        // unconsumed, so scrolling and item clicks still work.
        view.findViewById<com.drarezo.widget.ContextMenuRecyclerView>(com.branoro.connect.R.id.list).setOnTouchListener(View.OnTouchListener { _, _ ->
            com.drarezo.util.KeyboardUtils.hideSoftInput(activity)
            false
        })
        mcEmptyLayout = com.drarezo.widget.McEmptyLayout.bindTarget(
            view.findViewById<com.drarezo.widget.ContextMenuRecyclerView>(
                com.branoro.connect.R.id.list
            )
        )

        view.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
            .setRefreshHeader(com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader(requireContext()))
        view.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
            .setRefreshFooter(com.drarezo.widget.pullrefresh.header.McPullRefreshHeader(context))
        // Load-more starts disabled here, so only pull-to-refresh can fetch at first.
        view.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout).setEnableLoadMore(false)
        view.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Clearing the page makes getRemoteData ask for page 1, so a refresh starts
                    // the list over.
                    mAdapter.page = null
                    getRemoteData(keyword)
                }
            })
        view.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The adapter's page is kept here, so the request asks for the page after the
                    // last one loaded.
                    getRemoteData(keyword)
                }
            })
        //select event
        val selectAll = view.findViewById<android.widget.TextView>(com.branoro.connect.R.id.select_all_label)
        selectAll?.setOnClickListener(SelectAllClickListener(view))
        // Selects or clears every item to match the checkbox. Forward is enabled whenever the
        // selection is non-empty, while delete simply follows the checkbox state.
        view.findViewById<com.drarezo.widget.McCheckBox>(com.branoro.connect.R.id.select_all)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mAdapter.setSelectAll(
                        requireView().findViewById<com.drarezo.widget.McCheckBox>(
                            com.branoro.connect.R.id.select_all
                        ).isChecked
                    )
                    requireView().findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_forward).isEnabled =
                        !mAdapter.selectedSet.isEmpty()
                    requireView().findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_delete).isEnabled =
                        requireView().findViewById<com.drarezo.widget.McCheckBox>(com.branoro.connect.R.id.select_all).isChecked
                }
            })
        view.findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_forward)
            .setOnClickListener {
                showTransferMsgPopup()
            }
        view.findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_delete)
            .setOnClickListener {
                // Passes a snapshot of the current selection; nothing is removed until the user
                // confirms in delete's dialog.
                delete(*(mAdapter.selectedSet.toTypedArray()))
            }
        //end select event
    }

    /**
     * Anchors the popup menu to the pressed row, and the menu builder is given this fragment and
     * the row position for its callbacks.
     */
    internal fun showPopup(target: View, pos: Int) {
        com.drarezo.widget.menu.McPopupMenu.show(target, FavoritesPopupMenuCreator(this, pos))
        // Cancel the touch sequence still in progress on the list
        requireActivity().dispatchTouchEvent(
            MotionEvent.obtain(
                0L,
                0L,
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0
            )
        )
    }

    internal fun onMenuItemSelected(item: MenuItem, position: Int) {
        // A fragment that is not marked visible to the user ignores the menu, so only the shown
        // tab acts on it.
        if (!this.userVisibleHint) {
            return
        }
        when (item.itemId) {
            com.branoro.mmp2.R.id.action_delete -> {
                delete(mAdapter.getItem(position))
            }
            com.branoro.mmp2.R.id.action_forward -> {
                val favorite = mAdapter.getItem(position)
                // Audio favorites cannot be forwarded, so the user gets an explanation dialog and
                // forward is never called.
                if (favorite.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_AUDIO.value) {
                    AlertDialog.Builder(context!!)
                        .setMessage(com.branoro.mmp2.R.string.p_favorites_unsupported_type_forward_tips)
                        .setPositiveButton(com.branoro.mmp2.R.string.p_favorites_known, null)
                        .show()
                    return
                }
                forward(favorite)
            }
            // Long-press "select" enters multi-select mode instead of acting on the single row.
            com.exmidea.R.id.action_select -> {
                enableSelect(true)
            }
        }
    }

    /**
     * Only asks for confirmation here. The ids and the favorites go to DeleteClickListener, which
     * runs only on the positive button. The !! throws if the fragment has no context.
     */
    fun delete(vararg favList: com.drarezo.favorites.Favorite) {
        val favIdArray = favList.map { it.id }.toTypedArray()
        val ctx = context!!
        AlertDialog.Builder(ctx)
            .setMessage(com.branoro.mmp2.R.string.p_favorites_delete_tip)
            .setPositiveButton(com.branoro.mmp2.R.string.p_favorites_delete, DeleteClickListener(this, favIdArray, favList))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Each favorite becomes a message observable via toMessage, and nulls are dropped. zip waits
     * for all of them and combines the results through ForwardMapper into one list. If every
     * conversion returns null, zip gets no sources and emits nothing, so no chooser opens. The
     * work runs on the io scheduler, is tied to the lifecycle, and is delivered on the main
     * thread.
     */
    fun forward(vararg favList: com.drarezo.favorites.Favorite) {
        Observable.zip(
            favList.mapNotNull { fav -> fav.toMessage(context!!) },
            ForwardMapper
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(Consumer {
                // Runs at subscription time, so the loading state appears before any conversion
                // starts.
                showLoading()
            })
            .compose(bindToLifecycle<ArrayList<IMMessage>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<ArrayList<IMMessage>>(requireContext()) {
                override fun onSuccess(result: ArrayList<IMMessage>) {
                    // Action type 0 with the converted messages; the chooser's result comes back
                    // under REQUEST_FORWARD.
                    val intent = ChooseActivity.IntentBuilder(context)
                        .actionType(0)
                        .supportCustomerTitle(true)
                        .messages(result)
                        .get()
                    startActivityForResult(intent, REQUEST_FORWARD)
                }

                override fun onFailed(e: Throwable) {
                    // Only image download errors produce a visible toast; every failure, that one
                    // included, is logged.
                    if (e is ImageDownloadError) {
                        ToastUtils.showShort(
                            context,
                            getString(com.branoro.mmp2.R.string.p_favorites_download_failed)
                        )
                    }
                    MLog.e(e)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }
            })

    }

    override fun onBackPressed(): Boolean {
        // Back press is consumed only to leave selection mode; otherwise it returns false and is
        // not handled here.
        return if (mAdapter.enableSelect) {
            enableSelect(false)
            true
        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_FORWARD -> {
                    if (mAdapter.enableSelect) {
                        enableSelect(false)
                    }
                }
                REQUEST_DELETE -> {
                    data?.getParcelableExtra<com.drarezo.favorites.Favorite>("favorite")
                        ?.let {
                            mAdapter.removeItem(it)
                        }
                }
            }
        }
    }

    override fun enableSelect(enable: Boolean) {
        // The cast throws if this fragment is hosted by any activity other than FavoritesActivity.
        val activity = activity as com.drarezo.favorites.FavoritesActivity
        if (enable) {
            // Entering selection mode clears the title and turns the navigation button into a
            // text-only cancel button.
            activity.setToolbarTitle(null)
            activity.navigationButton?.text = getString(android.R.string.cancel)
            activity.navigationButton?.setTextColor(
                ContextCompat.getColor(
                    activity,
                    com.branoro.mmp2.R.color.p_favorites_cancel
                )
            )
            activity.navigationButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            activity.enableSelect(true)

            view?.findViewById<RelativeLayout>(com.branoro.connect.R.id.bottom_bar)
                ?.visibility = View.VISIBLE
            // Both bottom actions start disabled because the selection is cleared just below.
            view?.findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_forward)?.isEnabled =
                false
            view?.findViewById<android.widget.TextView>(com.branoro.connect.R.id.action_delete)?.isEnabled =
                false
            // Pull-to-refresh is turned off while selecting, so a reload cannot reset the list
            // under the user's selection.
            view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
                ?.setEnableRefresh(false)
            view?.findViewById<com.drarezo.widget.McCheckBox>(com.branoro.connect.R.id.select_all)
                ?.isChecked = false
            mAdapter.setSelectAll(false, false) //clear
            mAdapter.enableSelect(true)

        } else {
            // Leaving selection mode restores the saved title and navigation icon, hides the
            // bottom bar and re-enables refresh. The selection itself is left to the adapter.
            activity.setToolbarTitle(activity.actionBarTitle)
            activity.navigationButton?.text = null
            activity.navigationButton?.setCompoundDrawablesWithIntrinsicBounds(
                activity.navigationIconDrawable,
                null,
                null,
                null
            )
            activity.enableSelect(false)
            view?.findViewById<RelativeLayout>(com.branoro.connect.R.id.bottom_bar)?.visibility = View.GONE
            view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
                ?.setEnableRefresh(true)
            mAdapter.enableSelect(false)
        }
    }

    /**
     * Builds the request from the keyword and the optional subtype filter. The page number is one
     * past the adapter's current page, so a null page (after a refresh) requests 1 and a current
     * page of 2 requests 3. RemoteDataObserver gets the keyword the request was made with.
     */
    private fun getRemoteData(keyword: String? = null) {
        val favorites = Favorites.getInstance(context!!)
        val optional = FavoritesParam.Builder()
            .keyword(keyword)
            .apply {
                if (subType != null) {
                    subtype(*subType!!)
                }
            }
        favorites.getFavoriteList(
            optional.pageNum((mAdapter.page?.pageNum ?: 0) + 1)
                .pageSize(PAGE_SIZE)
                .build()
        )
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemoteDataObserver(this, keyword, requireContext()))
    }

    /**
     * Removes audio favorites from the adapter's own selection before forwarding. The sizes before
     * and after that removal decide what happens next. For example, 3 selected with 1 audio leaves
     * 2 and shows the "forward remaining" prompt. If all 3 are audio, only a notice is shown; if
     * none are audio, forwarding starts at once.
     */
    private fun showTransferMsgPopup() {
        val count = mAdapter.selectedSet.size
        val iterator = mAdapter.selectedSet.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_AUDIO.value) {
                iterator.remove()
            }
        }
        val onClickListener = DialogInterface.OnClickListener { _, _ ->
            forward(*(mAdapter.selectedSet.toTypedArray()))
        }
        val afterRemove = mAdapter.selectedSet.size
        if (count == afterRemove) {
            // Nothing was removed, so the listener is invoked directly without a dialog.
            onClickListener.onClick(null, 0)
        } else {
            val builder = AlertDialog.Builder(context!!)
            if (afterRemove == 0) {
                builder.setMessage(com.branoro.mmp2.R.string.p_session_cannot_forward_unsupported_msg)
                    .setPositiveButton(android.R.string.ok, null)
            } else {
                builder.setMessage(com.branoro.mmp2.R.string.p_session_forward_contain_unsupported_msg_tip)
                    .setPositiveButton(com.branoro.mmp2.R.string.p_session_forward_remaining_msg, onClickListener)
                    .setNegativeButton(android.R.string.cancel, null)
            }
            // The selection changed during filtering, so the checkboxes are redrawn whenever the
            // dialog closes. Making the dialog non-cancelable means it can close only through its
            // buttons.
            builder.setOnDismissListener {
                mAdapter.notifyAllCheckState()
            }
                .setCancelable(false)
                .show()
        }
    }

    override fun fetchData() {
        // Auto-refreshes unless the activity was started with the "search" extra set to true. A
        // missing activity or intent makes the comparison false, so no refresh happens then
        // either.
        if (activity?.intent?.getBooleanExtra("search", false) == false) {
            view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(com.branoro.connect.R.id.refresh_layout)
                ?.autoRefresh()
        }
        // Replays a search that was deferred because the fragment was not yet added, and clears
        // the flag first so it runs only once.
        if (arguments?.getBoolean(ARG_DELAYED_SEARCH) == true) {
            arguments?.putBoolean(ARG_DELAYED_SEARCH, false)
            val pendingKeyword = keyword
            // Clearing the keyword first keeps search from treating the pending term as unchanged.
            // For example, a pending "abc" becomes null, then search("abc") sees a new term and
            // refreshes.
            keyword = null
            search(pendingKeyword)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
