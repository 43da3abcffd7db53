/*
 * Handles the delete request's outcome for DeleteClickListener: a failure only hides the tips
 * dialog, while success removes each favorite in favList from the adapter and shows a success tip.
 */
package com.drarezo.favorites

import android.content.Context
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.mmp2.R

internal class DeleteObserver(
    private val owner: DeleteClickListener,
    context: Context
) :
    McObserver<Result<Any>>(context) {

    override fun showToast(e: Throwable): Boolean {
        return true
    }

    override fun onFailed(e: Throwable) {
        owner.fragment.hideTipsDialog()
    }

    override fun onSuccess(result: Result<Any>) {
        for (favorite in owner.favList) {
            owner.fragment.mAdapter.removeItem(favorite)
        }
        // Selection mode is switched off once the list is empty, since nothing is left to select.
        if (owner.fragment.mAdapter.itemCount == 0) {
            owner.fragment.enableSelect(false)
        }
        owner.fragment.showTips(McTipsDialog.ICON_SUCCESS, owner.fragment.getString(R.string.p_favorites_delete_success))
    }

}
