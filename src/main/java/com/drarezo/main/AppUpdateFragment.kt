/*
 * Headless fragment that drives the update flow once show() adds it. On attach it reads the
 * VersionInfo and shows an UpdateDialogFragment. The download button logs an analytics event and
 * downloads the APK into the external or internal cache directory. A forced update keeps a loading
 * dialog showing percent progress, installs the file on completion, and turns any download error
 * or cancelled install permission into a non-cancellable dialog that exits the app. An optional
 * update hands the download to UploadListener and leaves at once. Leaving finishes the host when
 * it is AppUpdateActivity; otherwise release() advances the DialogChain and removes the fragment.
 */
package com.drarezo.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.drarezo.base.LifecycleFragment
import com.drarezo.mam.MamSdk
import com.drarezo.util.AppUtils
import com.drarezo.util.DialogChain
import com.drarezo.util.SDCardUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.mmp2.R

import app.eventbus.analytics.AnalyticsTracker
import filedownload.FileDownloadManager
import app.eventbus.common.AppManager
import com.liulishuo.filedownloader.FileDownloadLargeFileListener as DownloadListener
import com.liulishuo.filedownloader.BaseDownloadTask as TransferProgressEvent

import java.io.File

/**
 * 应用更新Fragment
 */
internal class AppUpdateFragment : LifecycleFragment() {

    companion object {

        /**
         * Automatic retry count passed to every download task.
         */
        const val MAX_RETRY = 3

        /**
         * 显示检查更新提示
         *
         * @param versionInfo 版本信息
         */
        fun show(fm: FragmentManager, versionInfo: VersionInfo, onlyShow:Boolean): AppUpdateFragment {
            val name = AppUpdateFragment::class.java.simpleName
            val fragment = AppUpdateFragment()
            val arguments = Bundle()
            arguments.putParcelable(EXTRA_VERSION_INFO, versionInfo)
            arguments.putBoolean(EXTRA_ONLY_SHOW,onlyShow)
            fragment.arguments = arguments
            // The fragment is added without a container, so it has no view, and commit() is
            // asynchronous, so onAttach runs later.
            fm.beginTransaction().add(fragment, name).commit()
            return fragment
        }
    }

    private lateinit var mTipsDialogDelegate: McTipsDialogDelegate
    private var mForceUpdate: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here because it needs the host activity; only the forced-update download uses
        // it, for the progress dialog.
        mTipsDialogDelegate = McTipsDialogDelegate(requireActivity())
        val versionInfo: VersionInfo? = arguments?.getParcelable(EXTRA_VERSION_INFO)
            if (versionInfo != null) {
                mForceUpdate = versionInfo.isForceUpdate
                // The !! cannot fail here because arguments was non-null for versionInfo to be
                // read.
                val dialog = UpdateDialogFragment.show(childFragmentManager, versionInfo,arguments?.getBoolean(EXTRA_ONLY_SHOW,false)!!)
                dialog.setOnClickDownloadListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AnalyticsTracker.track("button_click", Bundle().apply {
                            putString("module", "版本更新")
                            putString("page_name", "版本更新")
                            putString("card_content", "立即更新")
                        })
                        downloadApk(versionInfo)
                    }
                })
                // Closing the dialog without downloading takes the same exit as missing version
                // info.
                dialog.setOnCancelListener(object : UpdateDialogFragment.OnCancelListener {
                    override fun onCancel() {
                        if (activity is AppUpdateActivity) {
                            requireActivity().finish()
                        } else {
                            release()
                        }
                    }
                })
            } else {
                if (activity is AppUpdateActivity) {
                    requireActivity().finish()
                } else {
                    release()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * 下载安装包
     *
     * @param versionInfo 版本更信息
     */
    private fun downloadApk(versionInfo: VersionInfo) {
        // The file name depends only on the version, so version "2.1.0" always maps to
        // "com_example_app_v2.1.0.apk" in the chosen cache directory.
        val name = "com_example_app_v" + versionInfo.version + ".apk"
        val path = if (SDCardUtils.isSDCardEnable(requireContext())) {
            File(requireContext().externalCacheDir, name).path
        } else {
            File(requireContext().cacheDir, name).path
        }
        // Only forced updates get this inline listener, which reports into this fragment's dialog.
        val downloadListener = if (versionInfo.isForceUpdate) {
            object : DownloadListener() {
                override fun completed(task: TransferProgressEvent) {
                    installApk(task.path)
                }

                override fun error(task: TransferProgressEvent, e: Throwable?) {
                    showErrorAndExit(
                            if (e is FileDownloadOutOfSpaceException) {
                                getString(R.string.p_main_error_no_disk_space)
                            } else {
                                e?.message
                            }
                    )
                }

                override fun progress(task: TransferProgressEvent, soFarBytes: Long, totalBytes: Long) {
                    // For example, 512 of 2048 bytes gives 25; a negative totalBytes makes the
                    // value negative, which selects the text without a percentage.
                    val progress = (soFarBytes * 100.0 / totalBytes).toInt()
                    // Quietly skips the update when the loading dialog or its tip view is gone.
                    val dialog = mTipsDialogDelegate.dialog ?: return
                    val tipView = dialog.findViewById<TextView>(R.id.dialog_tip) ?: return
                    tipView.text = if (progress < 0) {
                        getString(R.string.p_main_downloading_no_percent)
                    } else {
                        getString(R.string.p_main_downloading_percent, progress)
                    }
                }

                override fun paused(task: TransferProgressEvent, soFarBytes: Long, totalBytes: Long) {
                }

                override fun pending(task: TransferProgressEvent, soFarBytes: Long, totalBytes: Long) {
                }

                override fun warn(task: TransferProgressEvent) {
                }
            }
        } else {
            // Built on the application context so that it still works after this fragment has
            // left.
            UploadListener(requireContext().applicationContext)
        }
        // The download URL comes from MamSdk.appVersion().bundle, not from versionInfo.
        FileDownloadManager.getInstance()
                .createTask(MamSdk.appVersion().bundle, path, downloadListener)
                .setAutoRetryTimes(MAX_RETRY)
                .start()
        if (versionInfo.isForceUpdate) {
            mTipsDialogDelegate.showLoading(getString(R.string.p_main_downloading_no_percent), false)
        } else {
            if (activity is AppUpdateActivity) {
                requireActivity().finish()
                // Zero animations make the host close without a visible transition.
                requireActivity().overridePendingTransition(0, 0)
            } else {
                release()
            }
        }
    }

    /**
     * 安装指定路径的安装包
     */
    private fun installApk(path: String) {
        val appName = AppUtils.getAppName(requireContext())
        AppUtils.installApk(requireActivity(), path, getString(R.string.need_install_permission, appName, appName), getString(R.string.install_setting), getString(android.R.string.cancel), object : AppUtils.OnCancelListener {
            override fun onRequestInstallCancel() {
                // mForceUpdate was set in onAttach from the same VersionInfo.
                if (mForceUpdate) {
                    showErrorAndExit()
                } else {
                    if (activity is AppUpdateActivity) {
                        requireActivity().finish()
                    } else {
                        release()
                    }
                }
            }
        })
    }

    private fun release() {
        // The isAdded guard keeps a second call, or a call after detach, from advancing the chain
        // twice or removing a fragment that is already gone.
        if (isAdded) {
            DialogChain.get(this).next()
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    private fun showErrorAndExit(msg: String? = null) {
        // Same message rule as in AppUpdateActivity: an empty message shows only the failure text,
        // and OK exits the whole app.
        AlertDialog.Builder(requireContext()).setMessage(if (msg.isNullOrEmpty()) {
            getString(R.string.p_main_force_update_failed)

        } else {
            msg + "," + getString(R.string.p_main_force_update_failed)
        }).setCancelable(false).setPositiveButton(android.R.string.ok) { _, _ ->
            AppManager.exitApp()
        }.show()
    }

}
