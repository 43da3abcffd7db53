/*
 * Binds the chat text spread layout, whose root is a NestedScrollView holding a McLinkTextView and
 * a LinearLayout. Both inflate overloads end in bind, which resolves the two children by ID in
 * order and constructs the binding; a missing child stops the process with an exception naming
 * that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.mmp2.R;

public final class ChatTextSpreadBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final McLinkTextView chatText;

  @NonNull
  public final LinearLayout chatTextLayout;

  public ChatTextSpreadBinding(@NonNull NestedScrollView rootView,
      @NonNull McLinkTextView chatText, @NonNull LinearLayout chatTextLayout) {
    this.rootView = rootView;
    this.chatText = chatText;
    this.chatTextLayout = chatTextLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTextSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: with no parent the root gets no layout parameters from a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTextSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat_text_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTextSpreadBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: breaking out skips the constructor and leaves id pointing at the first child
    // that was not found.
    missingId: {
      id = R.id.chat_text;
      McLinkTextView chatText = rootView.findViewById(id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.chat_text_layout;
      LinearLayout chatTextLayout = rootView.findViewById(id);
      if (chatTextLayout == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a NestedScrollView.
      return new ChatTextSpreadBinding((NestedScrollView) rootView, chatText, chatTextLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
