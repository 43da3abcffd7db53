/*
 * Runs the startup prompts one after another through a DialogChain. When the host activity is
 * created, this headless fragment queues an advert request, a screenshot-observer permission
 * request and an app update check, then starts the chain. Each request checks isAdded before
 * touching the activity and advances the chain itself, either directly or from its async callback,
 * so the order of the add calls is the order the prompts appear. The chain is looked up with this
 * fragment both here and in onDestroy, where it is cleared. attach is the entry point and adds the
 * fragment at most once per tag.
 */
package com.drarezo.main

import android.Manifest
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.drarezo.base.LifecycleActivity
import com.drarezo.biz.MxScreenshotObserver
import com.drarezo.main.advert.AdvertRequest
import com.drarezo.util.DialogChain
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.mmp2.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * 开机启动对话框管理器
 *
 */
internal class StartupDialogManager : Fragment() {

    /**
     * Shared with the host activity, so the update result posted here is visible to the activity
     * and its other fragments.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialogChain = DialogChain.get(this)
        dialogChain.add(object : DialogChain.Request {
            override fun process(chain: DialogChain) {
                if (isAdded) {
                    // getAdvert advances the chain itself once the adverts are queued or none came.
                    AdvertRequest.getAdvert(requireActivity() as LifecycleActivity)
                } else {
                    // The fragment is detached, so the advert is skipped and the chain moves
                    // straight to the next request.
                    chain.next()
                }
            }
        })

        dialogChain.add(object : DialogChain.Request {
            override fun process(chain: DialogChain) {
                if (isAdded) {
                    if (MxScreenshotObserver.isScreenshotOpen()) {
                        // The permission result arrives asynchronously, and both outcomes advance
                        // the chain, so a denial does not stall later prompts.
                        RxPermissions(requireActivity())
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(Consumer { granted ->
                                if (granted) {
                                    // The observer is started with the application instance rather
                                    // than the activity.
                                    MxScreenshotObserver.startObserver(ConnectApplication.getInstance())
                                } else {
                                    activity?.let { ToastUtils.showLong(it, R.string.mc_request_external_storage) }
                                }
                                dialogChain.next()
                            })
                    } else {
                        chain.next()
                    }
                }
            }
        })

        dialogChain.add(object : DialogChain.Request {
            override fun process(chain: DialogChain) {
                if (isAdded) {
                    AppUpdateTask.checkUpdate(requireActivity(),
                            true, true, object : AppCheckUpdateCallback {

                        override fun onSuccess(hasNewVersion: Boolean) {
                            // postValue lets the update callback deliver its result from any
                            // thread.
                            homeViewModel.hasNewVersion.postValue(hasNewVersion)
                        }
                    })
                } else {
                    chain.next()
                }
            }
        })

        // Starts the first queued request; nothing runs until this call.
        dialogChain.next()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogChain.get(this).clear()
    }

    companion object {
        const val TAG = "StartupDialogManager"

        @JvmStatic
        fun attach(activity: FragmentActivity) {
            // Looks up by TAG so that repeated calls do not stack a second manager on the same
            // activity.
            if (activity.supportFragmentManager.findFragmentByTag(TAG) == null) {
                val manager = StartupDialogManager()
                activity.supportFragmentManager.beginTransaction()
                        .add(manager, TAG)
                        .commit()
            }
        }
    }
}
