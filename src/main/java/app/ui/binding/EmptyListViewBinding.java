/*
 * Binds the shared empty-list layout, a RelativeLayout root holding one TextView for the empty
 * message. bind looks up only that TextView and throws a NullPointerException naming its id if it
 * is absent. It passes the root view in twice, as root and rootAlias.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class EmptyListViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RelativeLayout rootAlias;

  /**
   * The parameter order is root, rootAlias, emptyText, which differs from the field order; the two
   * RelativeLayout arguments can be swapped without a compile error.
   */
  public EmptyListViewBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout rootAlias,
      @NonNull TextView emptyText) {
    this.root = root;
    this.emptyText = emptyText;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_listview_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListViewBinding bind(@NonNull View rootView) {
    // Looks up the required child; breaks out with its id if it is missing.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of the wrong type throws ClassCastException
      // even when empty_tv exists.
      RelativeLayout rootAlias = (RelativeLayout) rootView;

      id = R.id.empty_tv;
      TextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      // The one cast view fills both root and rootAlias.
      return new EmptyListViewBinding(rootAlias, rootAlias, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
