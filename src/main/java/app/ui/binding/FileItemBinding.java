/*
 * Binds a file row layout made of an icon, a name label and a size label. Unlike an inflate/bind
 * pair that returns a new root, inflateInto adds the layout's views directly into the given
 * container and then binds against that container, so the container itself becomes the binding's
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import butterknife.R;

public final class FileItemBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflateInto this is the container, not a view
   * from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  public FileItemBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextView size) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.size = size;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FileItemBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup into) {
    // The @NonNull annotation is not enforced at runtime, so a null container is rejected
    // explicitly with a NullPointerException whose message is "parent".
    if(into == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(com.branoro.mmp2.R.layout.p_favorites_recycler_item_file, into);
    return bind(into);
  }

  @NonNull
  public static FileItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon ID comes from butterknife.R, imported above; the other two use
      // com.branoro.mmp2.R.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.size;
      TextView size = rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      return new FileItemBinding(rootView, icon, name, size);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
