/*
 * Inflates a selected-contact row and binds its avatar, name and remove button. The name is an
 * EllipsizeTextView rather than a plain TextView, so its lookup is typed to that class. Both
 * inflate overloads end in bind, which checks the three children in order and throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.commonui.widget.EllipsizeTextView;
import com.branoro.mmp2.R;

public final class SelectedContactItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final EllipsizeTextView name;

  @NonNull
  public final ImageView removeBtn;

  public SelectedContactItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView avatar,
      @NonNull EllipsizeTextView name, @NonNull ImageView removeBtn) {
    this.root = root;
    this.avatar = avatar;
    this.name = name;
    this.removeBtn = removeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectedContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is created detached, with layout params taken from the parent. Attaching needs
    // attachToParent true and a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recylce_item_selected_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedContactItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      // findViewById is generic, so a view with this id but of another type passes the null check
      // and fails with ClassCastException at this assignment instead.
      EllipsizeTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      ImageView removeBtn = rootView.findViewById(id);
      if (removeBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new SelectedContactItemBinding((ConstraintLayout) rootView, avatar, name, removeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
