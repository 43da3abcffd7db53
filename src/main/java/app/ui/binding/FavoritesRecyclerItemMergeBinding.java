/*
 * Binds a layout merged into an existing parent. inflate adds the layout's children straight into
 * parent and then calls bind on parent itself, so the parent becomes rootView. The ImageView and
 * three TextViews are then found beneath it, and bind can also be called on any view that already
 * holds these ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.R;

public final class FavoritesRecyclerItemMergeBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  public FavoritesRecyclerItemMergeBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull TextView tertiaryText) {
    this.rootView = rootView;
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesRecyclerItemMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so this turns a null parent into an immediate
    // NullPointerException naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root; a merge layout needs that, since its
    // children have no root of their own.
    inflater.inflate(com.branoro.mmp2.R.layout.p_favorites_recycler_item_merge, parent);
    // Binding the parent means the search also covers views parent held before; if one shares an
    // id, the first match in traversal order is bound.
    return bind(parent);
  }

  @NonNull
  public static FavoritesRecyclerItemMergeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // The icon id comes from a different R class than the layout and the three text ids; it is
      // matched by integer value only.
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.textView1;
      TextView primaryText = rootView.findViewById(id);
      if (primaryText == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.textView2;
      TextView secondaryText = rootView.findViewById(id);
      if (secondaryText == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.textView3;
      TextView tertiaryText = rootView.findViewById(id);
      if (tertiaryText == null) {
        break missingId;
      }

      // rootView is whatever view was passed in, kept as a plain View, so no cast is needed and no
      // type check happens.
      return new FavoritesRecyclerItemMergeBinding(rootView, icon, primaryText, secondaryText,
          tertiaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
