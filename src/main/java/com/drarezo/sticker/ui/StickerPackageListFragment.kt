/*
 * Shows a list of sticker packages in one of three modes taken from the "mode" argument, and keeps
 * the options menu, the observed data and the adapter in step with that mode. Mode 0 observes all
 * packages and offers Manage, which opens PackageListActivity with mode 1. Mode 1 observes enabled
 * packages and offers Sort, which switches the adapter to mode 2. In mode 2, Done uploads the
 * adapter's current order and returns to mode 1 on success. Add and remove taps from the adapter
 * go through managePackage, remove only after a confirmation dialog, and each user action is also
 * reported to StickerCore's event listener.
 */
package com.drarezo.sticker.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.base.BaseFragment
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import sticker.databinding.StickerPackageListBinding
import app.sticker.select.DragItemTouchCallback
import app.sticker.select.StickerPackageListAdapter
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.sticker.viewmodels.PackageListViewModel
import com.drarezo.sticker.viewmodels.StickerViewModel
import com.drarezo.widget.dialog.McTipsDialogDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists sticker packages and lets the user add, remove, manage and sort them.
 */
class StickerPackageListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared so the fragment does not
     * hold on to a destroyed view hierarchy.
     */
    private var binding: StickerPackageListBinding? = null

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(requireActivity())
    }

    private val mAdapter by lazy {
        StickerPackageListAdapter()
    }

    private val packageViewModel by viewModels<PackageListViewModel>()
    private val stickerViewModel: StickerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Without a "mode" argument, or with no arguments at all, the fragment starts in mode 0.
        mAdapter.mode = arguments?.getInt("mode") ?: 0
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so that invalidateOptionsMenu, called after each mode change, rebuilds the
        // menu instead of adding a second copy of the items.
        menu.clear()
        inflater.inflate(R.menu.sticker_option_menu, menu)
        val manageItem = menu.findItem(R.id.manage)
        val sortItem = menu.findItem(R.id.sort)
        val doneItem = menu.findItem(R.id.done)
        // mode 0: normal, 1: my packages, 2: sorting
        when (mAdapter.mode) {
            0 -> {
                manageItem.setVisible(true)
                sortItem.setVisible(false)
                doneItem.setVisible(false)
            }
            1 -> {
                manageItem.setVisible(false)
                sortItem.setVisible(true)
                doneItem.setVisible(false)
            }
            2 -> {
                manageItem.setVisible(false)
                sortItem.setVisible(false)
                doneItem.setVisible(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StickerPackageListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                requestSort()
                true
            }
            R.id.manage -> {
                startManage()
                StickerCore.getInstance().eventListener.onManageClick()
                true
            }
            R.id.sort -> {
                // Only the adapter's mode and the menu change here; the enabled-packages list that
                // mode 1 already observes stays the data source.
                mAdapter.mode = 2
                activity?.invalidateOptionsMenu()

                StickerCore.getInstance().eventListener.onSortClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.let {
            it.list.adapter = mAdapter
            it.list.layoutManager = LinearLayoutManager(view.context)
            it.emptyLayout.bindAdapter(mAdapter)
            // Rows are moved by the ItemTouchHelper through DragItemTouchCallback; the adapter
            // starts each drag explicitly through onDragStart below.
            val dragCallback = DragItemTouchCallback(mAdapter)
            val itemTouchHelper = ItemTouchHelper(dragCallback)
            itemTouchHelper.attachToRecyclerView(it.list)
            mAdapter.setPackageActionListener(object : StickerPackageListAdapter.PackageActionListener {
                // The adapter calls this to hand a row to the ItemTouchHelper, which then follows
                // the finger for the drag.
                override fun onDragStart(viewHolder: RecyclerView.ViewHolder) {
                    itemTouchHelper.startDrag(viewHolder)
                }

                override fun onAddClick(
                    viewHolder: RecyclerView.ViewHolder,
                    stickerPackage: StickerPackage
                ) {
                    managePackage(stickerPackage, add = true)
                    StickerCore.getInstance().eventListener.onAddPackageClick(stickerPackage)
                }

                override fun onRemoveClick(
                    viewHolder: RecyclerView.ViewHolder,
                    stickerPackage: StickerPackage
                ) {
                    // show() returns at once without waiting, so onRemovePackageClick below is
                    // reported before the user answers. The package is removed only from the
                    // positive button.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.sticker_remove_package_tips)
                        .setPositiveButton(android.R.string.yes) { dialog, which ->
                            managePackage(stickerPackage, add = false)

                            StickerCore.getInstance().eventListener.onRemovePackageConfirm(stickerPackage)
                        }
                        .setNegativeButton(android.R.string.no) { dialog, which ->
                            StickerCore.getInstance().eventListener.onRemovePackageCancel(stickerPackage)
                        }
                        .show()


                    StickerCore.getInstance().eventListener.onRemovePackageClick(stickerPackage)
                }

            })
            // The data source is chosen once per view: mode 0 shows all packages, modes 1 and 2
            // show only the enabled ones. Each new list replaces the adapter's contents through
            // submitList.
            if (mAdapter.mode == 0) {
                packageViewModel.allPackages.observe(viewLifecycleOwner, Observer {
                    mAdapter.submitList(it)
                })
            } else {
                packageViewModel.enabledPackages.observe(viewLifecycleOwner, Observer {
                    mAdapter.submitList(it)
                })
            }
        }
    }

    /**
     * The chosen call runs on the io scheduler. Because doOnSubscribe sits downstream of
     * subscribeOn, showLoading runs on the subscribing thread, here the main thread. Results
     * arrive on the main thread, and onFinal hides the loading dialog again.
     */
    private fun managePackage(stickerPackage: StickerPackage, add: Boolean) {
        val observable = if (add) {
            StickerCore.getInstance()
                .addEmoticonPackageToUser(stickerPackage)
        } else {
            StickerCore.getInstance()
                .removeEmoticonPackageToUser(stickerPackage)
        }.subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
        // Nothing is done on success; a failure is only logged with its message.
        observable.subscribe(object : McObserver<Result<Any>>(requireContext().applicationContext) {
                override fun onSuccess(result: Result<Any>) {
                }

                override fun onFailed(e: Throwable) {
                    MLog.e(Sticker.TAG, "add/removeEmoticonPackageToUser error:" + e.message)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun showToast(e: Throwable): Boolean = true
            })
    }

    private fun requestSort() {
        // toList copies the adapter's current order, so the request sends a snapshot that later
        // submitList calls cannot change.
        val list = mAdapter.currentList
        StickerCore.getInstance()
            .sortPackage(list.toList())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                showLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<Any>>(requireContext()) {
                // The mode returns to 1 only after sortPackage succeeds. On failure the fragment
                // stays in mode 2, with Done still shown.
                override fun onSuccess(result: Result<Any>) {
                    mAdapter.mode = 1
                    activity?.invalidateOptionsMenu()
                }

                override fun onFailed(e: Throwable) {
                    MLog.e(Sticker.TAG, e)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun showToast(e: Throwable): Boolean = true
            })
    }

    private fun startManage() {
        val packageList = Intent(requireContext(), PackageListActivity::class.java)
        // The title is passed as a string resource id, an Int, not as text.
        packageList.putExtra("title", R.string.sticker_my_package)
        packageList.putExtra("mode", 1)
        startActivity(packageList)
    }
}
