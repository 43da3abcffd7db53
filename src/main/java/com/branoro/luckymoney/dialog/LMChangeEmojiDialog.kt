/*
 * A styled dialog with cancel, delete and change buttons. The constructor inflates the layout and
 * wires all three. Cancel only dismisses. Delete and change dismiss and then report to the
 * listener, with false for delete and true for change.
 */
package com.branoro.luckymoney.dialog

import android.app.Activity
import android.app.Dialog
import com.branoro.luckymoney.R
import android.view.View

public class LMChangeEmojiDialog : Dialog {
    private val tv_cancel get() = findViewById<View>(R.id.tv_cancel)!!
    private val tv_delete get() = findViewById<View>(R.id.tv_delete)!!
    private val tv_change get() = findViewById<View>(R.id.tv_change)!!

    lateinit var mActivity: Activity

    constructor(activity: Activity, onOptionSelectedListener: OnOptionSelectedListener) : super(activity, R
            .style.LM_DialogStyle) {
        mActivity = activity
        setContentView(R.layout.lm_dialog_change_emoji)
        tv_cancel.setOnClickListener { view -> dismiss() }
        // The dialog is dismissed before the listener is called, so the listener runs with this
        // dialog already closing.
        tv_delete.setOnClickListener { view ->
            dismiss()
            onOptionSelectedListener.onOptionSelected(false)
        }
        tv_change.setOnClickListener { view ->
            dismiss()
            onOptionSelectedListener.onOptionSelected(true)
        }
    }

    interface OnOptionSelectedListener {

        /**
         * 有点击项时回调
         *
         * @param isChange 修改或删除 true为修改
         */
        fun onOptionSelected(isChange: Boolean)
    }
}
