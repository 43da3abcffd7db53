/*
 * Receives the message built from a tapped favorite in chat mode and opens FavoriteSendDialog with
 * a copy of the fragment's arguments plus the message under msg; the tips dialog is hidden on both
 * success and failure.
 */
package com.drarezo.favorites

import android.content.Context
import android.os.Bundle
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.mmp2.R

internal class ItemClickObserver(context: Context, private val owner: ItemClickListener) :
    McObserver<IMMessage>(context) {
    override fun onFailed(e: Throwable) {
        // Only image download failures show a toast, but every error is logged.
        if (e is ImageDownloadError) {
            ToastUtils.showShort(
                context, owner.fragment.getString(R.string.p_favorites_download_failed)
            )
        }
        MLog.e(e)
        owner.fragment.hideTipsDialog()
    }

    override fun onSuccess(result: IMMessage) {
        val bundle = Bundle(owner.fragment.arguments)
        bundle.putSerializable("msg", result)
        FavoriteSendDialog.show(
            owner.fragment.fragmentManager!!,
            bundle
        )
        owner.fragment.hideTipsDialog()
    }
}
