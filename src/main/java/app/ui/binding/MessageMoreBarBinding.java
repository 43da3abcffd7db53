/*
 * Inflates the message more bar, a LinearLayout with delete, favourite and transfer buttons, and
 * binds them. bind looks up the three buttons in that order and stops at the first absent one,
 * reporting its resource name. The root view is stored twice, as root and as container, so both
 * fields refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class MessageMoreBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button actionDelete;

  @NonNull
  public final Button actionFavourite;

  @NonNull
  public final Button actionTransfer;

  /**
   * Same object as root. It is not looked up by id, so it can never be the view reported as
   * missing.
   */
  @NonNull
  public final LinearLayout container;

  public MessageMoreBarBinding(@NonNull LinearLayout root, @NonNull Button actionDelete,
      @NonNull Button actionFavourite, @NonNull Button actionTransfer,
      @NonNull LinearLayout container) {
    this.root = root;
    this.actionDelete = actionDelete;
    this.actionFavourite = actionFavourite;
    this.actionTransfer = actionTransfer;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MessageMoreBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMoreBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params. A true attach flag then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.p_session_message_more_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMoreBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.action_delete;
      Button actionDelete = rootView.findViewById(id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_favourite;
      Button actionFavourite = rootView.findViewById(id);
      if (actionFavourite == null) {
        break missingId;
      }

      id = R.id.action_transfer;
      Button actionTransfer = rootView.findViewById(id);
      if (actionTransfer == null) {
        break missingId;
      }

      // container is the root cast to LinearLayout, taken only after all three buttons are found.
      LinearLayout container = (LinearLayout) rootView;

      return new MessageMoreBarBinding((LinearLayout) rootView, actionDelete, actionFavourite,
          actionTransfer, container);
    }
    // If action_favourite is missing, id holds its value here, because delete was found and the
    // block broke before transfer was tried. So the message names action_favourite.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
