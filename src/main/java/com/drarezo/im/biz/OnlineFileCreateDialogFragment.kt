/*
 * Shows a non-cancelable alert with a custom tip layout, a positive and a negative button, and an
 * optional checkbox. Callers build it through create or newInstance, which store the checkbox flag
 * and both button texts in the arguments bundle. onCreate reads them back and onCreateDialog
 * builds the AlertDialog from them. Each time the dialog shows, the checkbox is reset and shown or
 * hidden, and a positive click passes its checked state to the caller's listener. Listeners live
 * only in fields, so they must be set on the instance before it is shown.
 */
package com.drarezo.im.biz

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

import com.branoro.connect.R

/**
 * 新建在线文件提示弹窗
 */
class OnlineFileCreateDialogFragment : AppCompatDialogFragment() {

  private var mOnPositiveClickListener: OnPositiveClickListener? = null
  private var mOnNegativeClickListener: DialogInterface.OnClickListener? = null
  private var mOnDismissListener: (()->Unit)? = null
  private var mOnCloseListener: (()->Unit)? = null
  private var isCheckBoxShow = false
  private var positiveText: String? = null
  private var negativeText: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With no arguments bundle, the checkbox stays hidden and both button texts stay null.
    isCheckBoxShow = arguments?.getBoolean(ARG_CHECKABLE) ?: false
    positiveText = arguments?.getString(ARG_POSITIVE_TEXT)
    negativeText = arguments?.getString(ARG_NEGATIVE_TEXT)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The positive callback gets the checkbox's checked state, or null when the dialog or checkbox
    // can't be found. Together with setCancelable(false), back press and outside touches can't
    // close the alert.
    val alert = AlertDialog.Builder(context!!)
        .setView(com.branoro.mmp2.R.layout.view_create_online_file_dialog_tip)
        .setPositiveButton(positiveText) { dialog, which ->
          mOnPositiveClickListener?.onPositiveClick(dialog, which,
                  this@OnlineFileCreateDialogFragment.dialog?.findViewById<CheckBox>(R.id.create_checkbox)?.isChecked)
        }
        .setNegativeButton(negativeText) { dialog, which ->
          mOnNegativeClickListener?.onClick(dialog, which)
        }
        .setCancelable(false)
        .create()
    // This runs on every show, so the checkbox always starts unchecked. It is laid out (VISIBLE)
    // only when the checkable argument was true, and otherwise takes no space (GONE).
    alert.setOnShowListener {
      dialog?.findViewById<CheckBox>(R.id.create_checkbox)?.apply {
        isChecked = false
      }
      dialog?.findViewById<CheckBox>(R.id.create_checkbox)?.apply {
        visibility = if (isCheckBoxShow) View.VISIBLE else View.GONE
      }
    }
    return alert
  }

  /**
   * The dismiss callback fires after the base dismiss handling, whichever button closed the
   * dialog.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    mOnDismissListener?.invoke()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun setOnCloseListener(listener: (()->Unit)?) {
    mOnCloseListener = listener
  }

  fun setOnDismissListener(listener: (()->Unit)?) {
    mOnDismissListener = listener
  }

  fun setOnNegativeClickListener(onClickListener: DialogInterface.OnClickListener) {
    mOnNegativeClickListener = onClickListener
  }

  fun setOnPositiveClickListener(onClickListener: OnPositiveClickListener) {
    mOnPositiveClickListener = onClickListener
  }

  /**
   * If the normal show throws, the fragment is added in its own transaction committed with
   * commitAllowingStateLoss, so the dialog still appears even though that commit may not survive a
   * state restore.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    try {
      super.show(manager, tag)
    } catch (e: Exception) {
      manager.beginTransaction().apply {
        add(this@OnlineFileCreateDialogFragment, tag)
        commitAllowingStateLoss()
      }
    }
  }

  fun show(fragmentManager: FragmentManager) {
    this.show(fragmentManager, OnlineFileCreateDialogFragment::class.java.simpleName)
  }

  interface OnPositiveClickListener {

    fun onPositiveClick(dialog: DialogInterface?, which: Int, isHideCreateTip: Boolean?)
  }

  companion object {

    const val ARG_CHECKABLE: String = "checkable"
    const val ARG_POSITIVE_TEXT: String = "positiveText"
    const val ARG_NEGATIVE_TEXT: String = "negativeText"

    @JvmStatic
    fun newInstance(isCheckBoxShow: Boolean, positiveText: String?, negativeText: String?): OnlineFileCreateDialogFragment {
      return create(isCheckBoxShow, positiveText, negativeText)
    }

    /**
     * Button texts go in with putSerializable and come back through getString in onCreate, which
     * works because String is Serializable. isCancelable is set false here as well as on the
     * builder.
     */
    fun create(isCheckBoxShow: Boolean, positiveText: String?, negativeText: String?): OnlineFileCreateDialogFragment {
      val fragment = OnlineFileCreateDialogFragment()
      fragment.arguments = Bundle().apply {
        putBoolean(ARG_CHECKABLE, isCheckBoxShow)
        putSerializable(ARG_POSITIVE_TEXT, positiveText)
        putSerializable(ARG_NEGATIVE_TEXT, negativeText)
      }
      fragment.isCancelable = false
      return fragment
    }
  }
}
