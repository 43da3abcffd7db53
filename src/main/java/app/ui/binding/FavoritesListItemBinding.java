/*
 * Holds typed references to the views of one p_favorites_recycler_item_favorites_list row. bind
 * finds a checkbox, an inner container and two text views by ID. It either returns the binding or
 * throws a NullPointerException that names the first missing ID.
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
import com.drarezo.widget.McCheckBox;

public final class FavoritesListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  /**
   * Found by ID inside the row, so this is a separate view from rootView, not the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView source;

  public FavoritesListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull McCheckBox checkbox, @NonNull ConstraintLayout container, @NonNull TextView date,
      @NonNull TextView source) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.container = container;
    this.date = date;
    this.source = source;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and the date and source IDs come from com.branoro.mmp2.R, while checkbox and
    // container use the imported com.exmidea.R. Each constant must match the ID of its view in
    // this layout.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_favorites_recycler_item_favorites_list,
        parent, false);
    // Attaching is done by hand after inflating unattached, so attachToParent true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every break follows an assignment to id, so the message names the lookup that failed; with
    // checkbox and date both missing, only checkbox is reported.
    missingId: {
      id = R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.source;
      TextView source = rootView.findViewById(id);
      if (source == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException after all four children are found.
      return new FavoritesListItemBinding((ConstraintLayout) rootView, checkbox, container, date,
          source);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
