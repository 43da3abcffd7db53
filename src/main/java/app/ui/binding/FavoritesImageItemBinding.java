/*
 * Binds the p_favorites_recycler_item_image layout by inflating it into a parent supplied by the
 * caller and wrapping that parent. The binding's root is the parent itself, and bind requires an
 * ImageView with the icon id somewhere beneath it. A missing icon stops binding with a
 * NullPointerException carrying the id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.R;

import androidx.viewbinding.ViewBinding;

public final class FavoritesImageItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  public FavoritesImageItemBinding(@NonNull View rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout is inflated into parent and bind then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout id is written with the fully qualified app R because the imported R here is
    // butterknife.R, which supplies the icon id below.
    inflater.inflate(com.branoro.mmp2.R.layout.p_favorites_recycler_item_image, parent);
    return bind(parent);
  }

  @NonNull
  public static FavoritesImageItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // No cast is applied, so any View can serve as the root.
      return new FavoritesImageItemBinding(rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
