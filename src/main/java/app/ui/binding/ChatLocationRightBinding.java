/*
 * Holds typed references to the child views of the view_chat_location_right layout, so callers
 * reach them without repeated lookups. inflate builds the view tree and passes its root to bind.
 * bind resolves six child ids in a fixed order and either returns a fully filled instance or
 * throws, naming the first id it could not find. The root view is stored twice, as rootView and as
 * container.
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

public final class ChatLocationRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView chatImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView readState;

  @NonNull
  public final ImageView messageState;

  @NonNull
  public final RelativeLayout container;

  public ChatLocationRightBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView chatImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ProgressBar progress, @NonNull TextView readState,
      @NonNull ImageView messageState, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.progress = progress;
    this.readState = readState;
    this.messageState = messageState;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLocationRightBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. A failed check breaks out of the labelled
    // block with id unchanged, so the code after the block reports that exact view. Example: if
    // chat_image and date_time are found but head_image is absent, id equals R.id.head_image when
    // the exception is built.
    int id;
    missingId: {
      id = R.id.chat_image;
      LoadingImageView chatImage = rootView.findViewById(id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = rootView.findViewById(id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.message_progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView readState = rootView.findViewById(id);
      if (readState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = rootView.findViewById(id);
      if (messageState == null) {
        break missingId;
      }

      // container is not searched for; it is the root itself. This cast, like the one in the
      // constructor call below, throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ChatLocationRightBinding((RelativeLayout) rootView, chatImage, dateTime, headImage,
          progress, readState, messageState, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatLocationRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLocationRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view
    // to it. The view is added only when attachToParent is true, and then parent must be non-null
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.view_chat_location_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
