/*
 * Binds a group row in search results: avatar, check box, name, description and a star image under
 * a ConstraintLayout. inflate builds the row unattached, adds it to the parent if asked, and hands
 * it to bind. bind resolves five children by ID in order and returns the holder, or throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class SearchGroupItemBinding implements ViewBinding {
  /**
   * Named root rather than rootView; getRoot returns this field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final TextView name;

  public SearchGroupItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView avatar,
      @NonNull McCheckBox checkbox, @NonNull TextView description, @NonNull ImageView imgStar,
      @NonNull TextView name) {
    this.root = root;
    this.avatar = avatar;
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
  public static SearchGroupItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      // This ID comes from a different R class than the other lookups; the layout must use that
      // same ID, or binding fails here after avatar has already been found.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.img_star;
      ImageView imgStar = rootView.findViewById(id);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a row of any other type fails with
      // ClassCastException once all five views are found.
      return new SearchGroupItemBinding((ConstraintLayout) rootView, avatar, checkbox, description,
          imgStar, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SearchGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout parameters; the attachToParent branch
    // then adds the view and needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.p_search_recycler_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
