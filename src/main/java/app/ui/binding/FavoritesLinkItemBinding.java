/*
 * Holds references to a favorites link item's description text and icon. inflate adds the layout's
 * content into a required parent and binds that parent, so the parent becomes the root. bind
 * throws, naming whichever of the two IDs it fails to find first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FavoritesLinkItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  public FavoritesLinkItemBinding(@NonNull View rootView, @NonNull TextView description,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesLinkItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId:  {
      final TextView description = rootView.findViewById(R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }

      // The icon ID comes from the butterknife R class, while description uses the R imported at
      // the top.
      final ImageView icon = rootView.findViewById(butterknife.R.id.icon);
      if (icon == null) {
        id = butterknife.R.id.icon;
        break missingId;
      }

      return new FavoritesLinkItemBinding(rootView, description, icon);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FavoritesLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with the argument's name, since inflating into a null parent would leave nothing for
    // bind to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.p_favorites_recycler_item_link, parent);
    // The inflater has already added the content to parent, so parent is what gets searched and
    // stored as the root.
    return bind(parent);
  }
}
