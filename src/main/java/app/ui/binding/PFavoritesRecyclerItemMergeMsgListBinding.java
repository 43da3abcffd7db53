/*
 * Binds a list item layout whose ConstraintLayout root holds a nested ConstraintLayout container
 * and two text views for date and source. inflate builds the tree and calls bind. bind finds each
 * child by id, in order, and either returns the binding or throws naming the first id it did not
 * find. The constructor performs no checks, so bind is where presence and types are enforced.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class PFavoritesRecyclerItemMergeMsgListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * A second ConstraintLayout separate from the root field. findViewById also matches the view it
   * is called on, so if the root carried this id, both fields would refer to the same view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView source;

  public PFavoritesRecyclerItemMergeMsgListBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout container, @NonNull TextView date, @NonNull TextView source) {
    this.root = root;
    this.container = container;
    this.date = date;
    this.source = source;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is qualified to com.branoro.mmp2.R, since this file's imported R is com.exmidea.R.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_favorites_recycler_item_merge_msg_list,
        parent, false);
    // Adding happens only after inflation, so bind always receives the item's own root rather than
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PFavoritesRecyclerItemMergeMsgListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container's id comes from the imported com.exmidea.R, while date and source use
      // com.branoro.mmp2.R. Changing the import changes which resource container resolves to.
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      // Reached only when container was found; a null here leaves id set to date for the error
      // message.
      id = com.branoro.mmp2.R.id.date;
      TextView date = rootView.findViewById(com.branoro.mmp2.R.id.date);
      if (date == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.source;
      TextView source = rootView.findViewById(com.branoro.mmp2.R.id.source);
      if (source == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PFavoritesRecyclerItemMergeMsgListBinding((ConstraintLayout) rootView, container,
          date, source);
    }
    // getResourceName yields the package:type/entry form of the missing id and throws
    // Resources.NotFoundException if the id is absent from rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
