/*
 * Binds the comment dialog layout, a RelativeLayout root holding a CheckBox, an EmojiconEditText
 * and a TextView, to final fields. Callers either use an inflate overload or pass an already
 * inflated view to bind; both inflate overloads end in bind. bind checks the children in a fixed
 * order and throws a NullPointerException naming the first missing id, so a binding built through
 * it holds only non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.mmp2.R;

public final class AppCommentDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final CheckBox anonymousCheckBox;

  @NonNull
  public final EmojiconEditText editInputText;

  @NonNull
  public final TextView submitButton;

  /**
   * Stores the given views without any lookup or check; bind is the path that verifies them
   * against the layout.
   */
  public AppCommentDialogBinding(@NonNull RelativeLayout root,
      @NonNull CheckBox anonymousCheckBox, @NonNull EmojiconEditText editInputText,
      @NonNull TextView submitButton) {
    this.root = root;
    this.anonymousCheckBox = anonymousCheckBox;
    this.editInputText = editInputText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AppCommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppCommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching, so the root is added
    // at most once, through addView below.
    View root = inflater.inflate(R.layout.view_app_comment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppCommentDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.anonymous;
      CheckBox anonymousCheckBox = rootView.findViewById(id);
      if (anonymousCheckBox == null) {
        break missingId;
      }

      id = R.id.edit_input_text;
      EmojiconEditText editInputText = rootView.findViewById(id);
      if (editInputText == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast is unchecked, so a top view that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-id error.
      return new AppCommentDialogBinding((RelativeLayout) rootView, anonymousCheckBox,
          editInputText, submitButton);
    }
    // Reached only through a break, when id still holds the lookup that failed; getResourceName
    // turns that integer into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
