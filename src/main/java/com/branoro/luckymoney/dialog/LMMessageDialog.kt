/*
 * A message dialog with a title, a tip, and cancel and sure buttons. The constructor only builds
 * the content when the tip is not empty; otherwise no layout is set and mActivity stays
 * uninitialized. Each button runs its registered listener instead of dismissing, so a custom
 * listener has to dismiss the dialog itself. With no listener, a button just dismisses.
 */
package com.branoro.luckymoney.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.branoro.luckymoney.R
import android.widget.TextView

public class LMMessageDialog : Dialog {
    private val tv_title get() = findViewById<TextView>(R.id.tv_title)!!
    private val tv_tip get() = findViewById<TextView>(R.id.tv_tip)!!
    private val tv_cancel get() = findViewById<TextView>(R.id.tv_cancel)!!
    private val tv_sure get() = findViewById<View>(R.id.tv_sure)!!
    private val view_divider get() = findViewById<View>(R.id.view_divider)!!

    lateinit var mActivity: Activity
    private var onSureListener: View.OnClickListener? = null
    private var onCancelListener: View.OnClickListener? = null

    constructor(activity: Activity, title: String?, tip: String) : super(activity, R.style.LM_DialogStyle) {

        if (!TextUtils.isEmpty(tip)) {
            this.mActivity = activity
            setContentView(R.layout.lm_dialog_message)
            // An empty or null title hides the title view. The text is still set, and a null title
            // becomes the string "null", but the view is hidden then.
            tv_title.setVisibility(if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE)
            tv_title.text = "" + title
            tv_tip.text = tip
            tv_cancel.setOnClickListener { view ->
                if (onCancelListener == null) {
                    dismiss()
                } else {
                    onCancelListener!!.onClick(view)
                }
            }
            tv_sure.setOnClickListener { view ->
                if (onSureListener == null) {
                    dismiss()
                } else {
                    onSureListener!!.onClick(view)
                }
            }
        }
    }

    /**
     * 设置取消按钮的文本内容，不设置的时候，隐藏按钮
     *
     * @param txt
     */
    fun setCancelBtnText(txt: String?) {
        // Without this guard the lookups would fail when the constructor skipped the layout
        // because the tip was empty.
        if (!this::mActivity.isInitialized) return
        if (TextUtils.isEmpty(txt)) {
            tv_cancel.visibility = View.GONE
        } else {
            tv_cancel.visibility = View.VISIBLE
            tv_cancel.text = txt
        }
        // The divider follows the cancel button's visibility, so hiding cancel leaves no separator
        // behind.
        view_divider.visibility = tv_cancel.visibility
    }


    /**
     * 设置取消按钮的监听事件
     *
     * @param onCancelListener
     */
    fun setOnCancelListener(onCancelListener: View.OnClickListener) {
        this.onCancelListener = onCancelListener
    }

    fun setOnSureListener(onSureListener: View.OnClickListener) {
        this.onSureListener = onSureListener
    }
}
