/*
 * Inflates a chat task layout straight into a given parent and binds its label, summary and title
 * text views. The other bindings return a detached view, but here the binding's root is the parent
 * itself. So getRoot returns the caller's container rather than a view made here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ChatCocoTaskBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public ChatCocoTaskBinding(@NonNull View root, @NonNull TextView label,
      @NonNull TextView summary, @NonNull TextView title) {
    this.root = root;
    this.label = label;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ChatCocoTaskBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with the message "parent" before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching directly makes the inflated children children of parent, which is why bind is
    // given parent and searches inside it.
    inflater.inflate(R.layout.p_session_chat_coco_task, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatCocoTaskBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      // The title id is read from a different R class than the other two ids.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ChatCocoTaskBinding(rootView, label, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
