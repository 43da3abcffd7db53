/*
 * Binds a contact search result row: a ConstraintLayout root with an avatar, a call button image,
 * a checkbox, a description, a star image and a name. inflate creates the tree and hands it to
 * bind. bind looks up the six children by id in a fixed order and either returns the binding or
 * throws with the resource name of the first missing id. All fields are final and assigned once in
 * the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class PSearchRecyclerItemContactsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView avatar;

  /**
   * Declared as AppCompatImageView while avatar and imgStar are plain ImageView, so the call
   * button view must be an AppCompatImageView or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatImageView callBtn;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final TextView name;

  /**
   * Stores the references as given; nothing here checks them, so callers bypassing bind must pass
   * found, non-null views.
   */
  public PSearchRecyclerItemContactsBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView avatar, @NonNull AppCompatImageView callBtn,
      @NonNull McCheckBox checkbox, @NonNull TextView description, @NonNull ImageView imgStar,
      @NonNull TextView name) {
    this.root = root;
    this.avatar = avatar;
    this.callBtn = callBtn;
    this.checkbox = checkbox;
    this.description = description;
    this.imgStar = imgStar;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row is returned unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row takes parent's layout params without being added. Adding below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.p_search_recycler_item_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecyclerItemContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order of lookups is avatar, call button, checkbox, description, star, name. If both avatar
      // and name are missing, only avatar is reported.
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(R.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.call_btn;
      AppCompatImageView callBtn = rootView.findViewById(R.id.call_btn);
      if (callBtn == null) {
        break missingId;
      }

      // Only this id is taken from com.exmidea.R; the rest use the imported com.branoro.mmp2.R. The
      // checkbox is found only if the layout uses that resource class's id.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(com.exmidea.R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(R.id.description);
      if (description == null) {
        break missingId;
      }

      id = R.id.img_star;
      ImageView imgStar = rootView.findViewById(R.id.img_star);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new PSearchRecyclerItemContactsBinding((ConstraintLayout) rootView, avatar, callBtn,
          checkbox, description, imgStar, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
