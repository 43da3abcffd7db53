/*
 * Wraps the view_chat_image_right layout, holding typed references to its image, date-time,
 * avatar, loading, progress and read-state children so callers avoid repeated lookups. Both
 * inflate overloads build the tree and hand its root to bind. bind finds every child by ID and
 * either builds the holder or throws, naming the first missing ID. The root must be a
 * RelativeLayout, and it is stored twice, as rootView and rootLayout, which point to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.mmp2.R;

public final class ChatImageRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView chatImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  /**
   * bind does not look this up by ID; it fills it with the root view itself, so it is always the
   * same instance as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Stores the given references as they are, with no checks; bind is the path that verifies each
   * child exists.
   */
  public ChatImageRightBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView chatImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView ivLoading,
      @NonNull ProgressBar messageProgress, @NonNull TextView messageReadState,
      @NonNull ImageView messageState, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.ivLoading = ivLoading;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImageRightBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // The block is left by break only when a lookup returns null, which skips the return; reaching
    // the lines after it means id holds the missing view's ID. For example, if date_time is
    // absent, chatImage is found first, id becomes R.id.date_time, and the exception names that
    // resource.
    missingId:  {
      final LoadingImageView chatImage = rootView.findViewById(R.id.chat_image);
      if (chatImage == null) {
        id = R.id.chat_image;
        break missingId;
      }

      final TextView dateTime = rootView.findViewById(R.id.date_time);
      if (dateTime == null) {
        id = R.id.date_time;
        break missingId;
      }

      final ImageView headImage = rootView.findViewById(R.id.head_image);
      if (headImage == null) {
        id = R.id.head_image;
        break missingId;
      }

      final ImageView ivLoading = rootView.findViewById(R.id.iv_loading);
      if (ivLoading == null) {
        id = R.id.iv_loading;
        break missingId;
      }

      final ProgressBar messageProgress = rootView.findViewById(R.id.message_progress);
      if (messageProgress == null) {
        id = R.id.message_progress;
        break missingId;
      }

      final TextView messageReadState = rootView.findViewById(R.id.message_read_state);
      if (messageReadState == null) {
        id = R.id.message_read_state;
        break missingId;
      }

      final ImageView messageState = rootView.findViewById(R.id.message_state);
      if (messageState == null) {
        id = R.id.message_state;
        break missingId;
      }

      // The root is cast rather than searched, so a root that is not a RelativeLayout fails here
      // with ClassCastException after all child lookups have passed.
      final RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ChatImageRightBinding((RelativeLayout) rootView, chatImage, dateTime, headImage,
          ivLoading, messageProgress, messageReadState, messageState, rootLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatImageRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatImageRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent's type, while attachment is left to the explicit addView below.
    final View root = inflater.inflate(R.layout.view_chat_image_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
