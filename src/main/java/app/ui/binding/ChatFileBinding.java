/*
 * Holds typed references to the ten child views of the chat file layout and to its
 * ConstraintLayout root, so callers can reach them without repeated lookups. inflate builds the
 * layout and hands it to bind. bind looks up each view by ID in a fixed order and calls the
 * constructor only when every one is found. The first ID that is absent stops the lookups and is
 * reported by resource name in a NullPointerException. All fields are final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.CircleProgressBar;

public final class ChatFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final ImageButton chatFileCancel;

  @NonNull
  public final CircleProgressBar chatFileCircleProcess;

  @NonNull
  public final TextView chatFileDownloading;

  @NonNull
  public final ImageView chatFileImage;

  @NonNull
  public final TextView chatFileName;

  @NonNull
  public final ProgressBar chatFileProcess;

  @NonNull
  public final RelativeLayout chatFileProcessLayout;

  @NonNull
  public final ImageButton chatFileRetry;

  @NonNull
  public final TextView sender;

  public ChatFileBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDownload,
      @NonNull ImageButton chatFileCancel, @NonNull CircleProgressBar chatFileCircleProcess,
      @NonNull TextView chatFileDownloading, @NonNull ImageView chatFileImage,
      @NonNull TextView chatFileName, @NonNull ProgressBar chatFileProcess,
      @NonNull RelativeLayout chatFileProcessLayout, @NonNull ImageButton chatFileRetry,
      @NonNull TextView sender) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.chatFileCancel = chatFileCancel;
    this.chatFileCircleProcess = chatFileCircleProcess;
    this.chatFileDownloading = chatFileDownloading;
    this.chatFileImage = chatFileImage;
    this.chatFileName = chatFileName;
    this.chatFileProcess = chatFileProcess;
    this.chatFileProcessLayout = chatFileProcessLayout;
    this.chatFileRetry = chatFileRetry;
    this.sender = sender;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, and the view is added below when attachToParent is true. A
    // non-null parent still lets the inflater build layout params for that parent's type. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_chat_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each lookup that succeeds falls through to the return inside this block. Any break skips
    // that return and lands on the error path with id still naming the failed view. Lookups run in
    // field order, so only the first missing view is reported; if both chat_file_name and sender
    // are absent, the message names chat_file_name.
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = rootView.findViewById(R.id.btn_download);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.chat_file_cancel;
      ImageButton chatFileCancel = rootView.findViewById(R.id.chat_file_cancel);
      if (chatFileCancel == null) {
        break missingId;
      }

      id = R.id.chat_file_circleProcess;
      CircleProgressBar chatFileCircleProcess = rootView.findViewById(R.id.chat_file_circleProcess);
      if (chatFileCircleProcess == null) {
        break missingId;
      }

      id = R.id.chat_file_downloading;
      TextView chatFileDownloading = rootView.findViewById(R.id.chat_file_downloading);
      if (chatFileDownloading == null) {
        break missingId;
      }

      id = R.id.chat_file_image;
      ImageView chatFileImage = rootView.findViewById(R.id.chat_file_image);
      if (chatFileImage == null) {
        break missingId;
      }

      id = R.id.chat_file_name;
      TextView chatFileName = rootView.findViewById(R.id.chat_file_name);
      if (chatFileName == null) {
        break missingId;
      }

      id = R.id.chat_file_process;
      ProgressBar chatFileProcess = rootView.findViewById(R.id.chat_file_process);
      if (chatFileProcess == null) {
        break missingId;
      }

      id = R.id.chat_file_process_layout;
      RelativeLayout chatFileProcessLayout = rootView.findViewById(R.id.chat_file_process_layout);
      if (chatFileProcessLayout == null) {
        break missingId;
      }

      id = R.id.chat_file_retry;
      ImageButton chatFileRetry = rootView.findViewById(R.id.chat_file_retry);
      if (chatFileRetry == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = rootView.findViewById(R.id.sender);
      if (sender == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ChatFileBinding((ConstraintLayout) rootView, btnDownload, chatFileCancel,
          chatFileCircleProcess, chatFileDownloading, chatFileImage, chatFileName, chatFileProcess,
          chatFileProcessLayout, chatFileRetry, sender);
    }
    // Turns the numeric ID into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
