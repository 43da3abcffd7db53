/*
 * Wires ChatFileActivity's view fields to the views in its layout, then clears them on unbind.
 */
package com.drarezo.session.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.branoro.mmp2.R;
import com.branoro.widget.CircleProgressBar;

import butterknife.internal.Utils;

public class ChatFileActivity_ViewBinding implements Unbinder {
  public ChatFileActivity target;

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target) {
    // The window's decor view is used as the search root, so every view in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout change
    // that drops one of these views fails right away at bind time.
    target.fileIconIv = Utils.findRequiredViewAsType(source, R.id.chat_file_image, "field 'fileIconIv'", ImageView.class);
    target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.chat_file_name, "field 'fileNameTv'", TextView.class);
    target.senderTv = Utils.findRequiredViewAsType(source, R.id.sender, "field 'senderTv'", TextView.class);
    target.fileProcessLayout = Utils.findRequiredViewAsType(source, R.id.chat_file_process_layout, "field 'fileProcessLayout'", RelativeLayout.class);
    target.fileDownloadingTv = Utils.findRequiredViewAsType(source, R.id.chat_file_downloading, "field 'fileDownloadingTv'", TextView.class);
    target.fileProcessBar = Utils.findRequiredViewAsType(source, R.id.chat_file_process, "field 'fileProcessBar'", ProgressBar.class);
    target.fileDownloadBtn = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'fileDownloadBtn'", Button.class);
    // The retry and cancel views are bound as plain View, with no type check.
    target.fileRetryBtn = Utils.findRequiredView(source, R.id.chat_file_retry, "field 'fileRetryBtn'");
    target.fileCancelBtn = Utils.findRequiredView(source, R.id.chat_file_cancel, "field 'fileCancelBtn'");
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_file_circleProcess, "field 'circleProgressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileActivity target = this.target;
    // Unbinding twice throws. The reference is cleared before the fields, so a second call can
    // never reach them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity holding no view references after unbind.
    target.fileIconIv = null;
    target.fileNameTv = null;
    target.senderTv = null;
    target.fileProcessLayout = null;
    target.fileDownloadingTv = null;
    target.fileProcessBar = null;
    target.fileDownloadBtn = null;
    target.fileRetryBtn = null;
    target.fileCancelBtn = null;
    target.circleProgressBar = null;
  }
}
