/*
 * Previews a cover by showing its name and loading its image. When shown, it puts a loading dialog
 * on top while Glide loads the cover's full URL into the image view. The isLoading flag links the
 * two dialogs: if the loading dialog is dismissed while the image is still loading, the preview
 * closes too. A failed load shows a toast and closes the preview, and closing the preview also
 * closes a loading dialog that is still visible. Tapping the root closes the preview; tapping sure
 * closes it and passes the click on.
 */
package com.branoro.luckymoney.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View
import app.common.core.util.DisplayHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.branoro.luckymoney.R
import com.branoro.luckymoney.model.LMCoverInfo
import android.widget.TextView
import android.widget.ImageView

public class LMCoverSelectedDialog : Dialog {
    private val layout_root get() = findViewById<View>(R.id.layout_root)!!
    private val tv_name get() = findViewById<TextView>(R.id.tv_name)!!
    private val tv_sure get() = findViewById<View>(R.id.tv_sure)!!
    private val iv_icon get() = findViewById<ImageView>(R.id.iv_icon)!!

    lateinit var mActivity: Activity
    lateinit var lmLoadingDialog: LMLoadingDialog
    lateinit var mLMCoverInfo: LMCoverInfo
    /**
     * True from the start of the image request until Glide reports that it is ready or has failed.
     * The loading dialog's dismiss listener reads it.
     */
    private var isLoading: Boolean = false

    constructor(activity: Activity, lmCoverInfo: LMCoverInfo, onClickListener: View.OnClickListener) :
            super(activity, R.style.LM_DialogStyle) {
        mActivity = activity
        mLMCoverInfo = lmCoverInfo
        setContentView(R.layout.lm_dialog_cover_selected)
        layout_root.setOnClickListener { v -> dismiss() }
        tv_name.text = lmCoverInfo.name
        tv_sure.setOnClickListener { v ->
            dismiss()
            onClickListener.onClick(v)
        }
        // The isInitialized check is needed because lmLoadingDialog is only created in show();
        // dismissing before show() would otherwise throw.
        setOnDismissListener { di ->
            if (this::lmLoadingDialog.isInitialized && lmLoadingDialog.isShowing)
                lmLoadingDialog.dismiss()
        }
    }

    override fun show() {
        super.show()
        // Each call to show() creates a new loading dialog and starts a new image request.
        lmLoadingDialog = LMLoadingDialog(mActivity)
        lmLoadingDialog.setOnDismissListener{ dialog ->
                if (isLoading) {
                    dismiss()
                }
            }
        lmLoadingDialog.show()
        isLoading = true
        Glide.with(mActivity.applicationContext).load(mLMCoverInfo.getCoverFullUrl()).listener(object :
                RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource:
            DataSource?, isFirstResource: Boolean): Boolean {
                // The flag is cleared before the loading dialog is dismissed, so its dismiss
                // listener does not close the preview as well.
                isLoading = false
                lmLoadingDialog.dismiss()
                // Returning false lets Glide put the drawable into the target as usual.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource:
            Boolean): Boolean {
                // The flag is cleared first here too, so that this method alone shows the toast
                // and closes the preview.
                isLoading = false
                lmLoadingDialog.dismiss()
                DisplayHelper.showToast(mActivity, mActivity.getString(R.string.lm_load_photo_failed))
                dismiss()
                return false
            }

        }).into(iv_icon)
    }
}
