/*
 * Lists a conversation's file messages by running a content query, described in the fragment
 * arguments, through a CursorLoader and feeding the resulting cursor to RoamingFileCursorAdapter.
 * The arguments carry the provider path, projection, selection, selection args and sort order.
 * search replaces the arguments and restarts or destroys loader 0, and onActivityCreated runs the
 * first query only when a path is present. Deleting takes two taps: the first turns the button
 * into a confirm label, and the second recalls the message on an IO thread and reruns the query on
 * success. In group sessions, owners and managers can swipe every row.
 */
package com.drarezo.session.roaming

import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.managers.ChatSessionManager
import app.im.managers.MessageSender
import app.im.member.MemberLiveData
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseFragment
import com.drarezo.im.api.exception.ImExceptionConsumer
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.provider.ImProvider
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.utils.ChatHelper
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.SwipeOptionLayout
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration
import com.branoro.ConnectApplication
import com.branoro.connect.R.id.delete_btn
import com.branoro.connect.R.id.option_layout
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.drarezo.widget.dialog.McTipsDialog

class RoamingFileFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Starts with no cursor; it receives one from onLoadFinished.
     */
    private var mAdapter: RoamingFileCursorAdapter = RoamingFileCursorAdapter(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p_session_fragment_roaming_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdapter.setOnItemClickListener(object : RoamingFileCursorAdapter.OnItemClickListener {
            override fun onItemClick(holder: ItemViewHolder, message: IMMessage) {
                // Passes the activity's extras with findInChat set to true, or null when the
                // intent has no extras.
                ChatHelper.previewFile(message, activity as BaseActivity<*>, requireActivity().intent.extras?.apply {
                    putBoolean("findInChat", true)
                })
            }

            override fun onItemDelete(holder: ItemViewHolder, message: IMMessage): Boolean {
                val deleteBtn = holder.itemView.findViewById<TextView>(delete_btn)
                // isSelected marks that the first tap already happened; the adapter clears it on
                // every full bind.
                if (deleteBtn.isSelected) {
                    // Recalls the single message and its file name using app identity values. The
                    // call runs on the IO scheduler, is bound to the lifecycle and delivers on the
                    // main thread. On success, rerunning search with the current arguments reloads
                    // the list without the recalled row, and errors show a failure tip.
                    Observable.fromFuture(MessageSender.getInstance().recall(message.sId, message.scene, listOf(message.mid), listOf(ImMessageFileHelper.elementFile(message).fName), getAppContext<ConnectApplication>()!!.lastName, getAppContext<ConnectApplication>()!!.baseAppKey, message.toId, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2))
                            .subscribeOn(Schedulers.io())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                search(arguments)
                            }, object : ImExceptionConsumer() {
                                override fun onError(errorCode: String, errorMsg: String) {
                                    showTips(McTipsDialog.ICON_FAIL, errorMsg)
                                }
                            })
                    // True makes the adapter close swiped rows at once, while the reload arrives
                    // later, asynchronously.
                    return true
                } else {
                    // First tap: switch to the confirm label, flash the option layout around the
                    // button and mark it selected, then return false so the row stays open.
                    holder.itemView.findViewById<TextView>(delete_btn).setText(R.string.p_session_confirm_delete)
                    holder.itemView.findViewById<SwipeOptionLayout>(option_layout).flash(holder.itemView.findViewById(delete_btn))
                    holder.itemView.findViewById<TextView>(delete_btn).isSelected = true
                    return false
                }
            }
        })
        val list = view.findViewById<RecyclerView>(com.branoro.connect.R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        list.addItemDecoration(StickyRecyclerHeadersDecoration(mAdapter))
        list.addItemDecoration(Divider())
        McEmptyLayout.bindTarget(list).bindAdapter(mAdapter)

        arguments?.run {
            val sid = getString("sid")
            // Swipe rights are only checked for group chats identified by the "sid" argument.
            if (sid != null && ChatSessionManager.getInstance().isGroupChat(sid)) {
                MemberLiveData(requireContext(), sid, MucSdk.uid(), MucSdk.appKey()).observe(this@RoamingFileFragment, Observer<Member> {
                    // Because && binds tighter than ||, this is true only for a non-null member
                    // who is owner or manager; a null member turns the adapter-wide swipe off, and
                    // rows the user sent can still swipe.
                    mAdapter.setEnableSwipe(it != null && it.isOwner || it != null && it.isManager)
                })
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.run {
            // With no path, nothing is queried until search is called.
            if (containsKey(ARG_PATH)) {
                search(arguments)
            }
        }
    }

    fun search(bundle: Bundle?) {
        // Stores the bundle so later reloads, such as after a recall, reuse the same query.
        arguments = bundle

        if (bundle == null) {
            // Destroying loader 0 leads to onLoaderReset, which empties the list.
            LoaderManager.getInstance(this).destroyLoader(0)
        } else {
            LoaderManager.getInstance(this).restartLoader(0, bundle, this)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The path is appended directly after the authority, so it must start with a slash. args
        // is non-null here because search only restarts the loader with a non-null bundle.
        val uri = Uri.parse("content://" + ImProvider.getAuthority(context) + args!!.getString(ARG_PATH))
        return CursorLoader(requireContext(), uri, args.getStringArray(ARG_PROJECTION), args.getString(ARG_SELECTION), args.getStringArray(ARG_SELECTION_ARGS), args.getString(ARG_SORT_ORDER))
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        mAdapter.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's cursor because the loader is releasing it.
        mAdapter.swapCursor(null)
    }

    /**
     * Adds a 20-pixel top gap to the first row of each new month. For example, if rows 4 and 5
     * have different header ids, row 5 is offset by 20. Row 0 and unattached views, whose position
     * is negative, get no gap. Calling getHeaderId moves the adapter's cursor.
     */
    class Divider : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter as StickyRecyclerHeadersAdapter<*>?
            if (itemPosition > 0) {
                val headerId = adapter?.getHeaderId(itemPosition)
                val previousId = adapter?.getHeaderId(itemPosition - 1)
                if (headerId != previousId) {
                    outRect.set(0, 20, 0, 0)
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys read by onCreateLoader to build the query.
         */
        const val ARG_PATH = "path"
        const val ARG_PROJECTION = "projection"
        const val ARG_SELECTION = "selection"
        const val ARG_SELECTION_ARGS = "selectionArgs"
        const val ARG_SORT_ORDER = "sortOrder"
    }
}
