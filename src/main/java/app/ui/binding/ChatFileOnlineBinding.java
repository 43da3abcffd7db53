/*
 * Binds the online chat file layout, a LinearLayout root holding a date-time label and a text
 * label, to typed fields. bind checks both labels by ID and fails with the missing ID's resource
 * name. The container field is the root itself, so rootView and container are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ChatFileOnlineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView text;

  /**
   * The parameter order (root, dateTime, container, text) differs from the field declaration
   * order, so callers must follow this signature rather than the fields.
   */
  public ChatFileOnlineBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull LinearLayout container, @NonNull TextView text) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.container = container;
    this.text = text;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFileOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFileOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false and the view is added below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_chat_file_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFileOnlineBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.date_time;
      TextView dateTime = rootView.findViewById(R.id.date_time);
      if (dateTime == null) {
        break missingId;
      }

      // The root view itself serves as the container.
      LinearLayout container = (LinearLayout) rootView;

      // This ID comes from a different R class than the date_time lookup. The layout must hold a
      // view under this exact ID, or bind reports it as missing.
      id = butterknife.R.id.text;
      TextView text = rootView.findViewById(butterknife.R.id.text);
      if (text == null) {
        break missingId;
      }

      return new ChatFileOnlineBinding((LinearLayout) rootView, dateTime, container, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
