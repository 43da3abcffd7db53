/*
 * Binds a LinearLayout root that holds a single RecyclerView found by ID. The two inflate
 * overloads delegate to one another, inflate detached, optionally add the root to parent, and
 * finish in bind, which either returns a complete binding or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FoundListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView foundAppList;

  public FoundListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView foundAppList) {
    this.rootView = rootView;
    this.foundAppList = foundAppList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoundListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoundListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that inflate returns the layout's own root rather than
    // parent; attaching is done by addView instead.
    View root = inflater.inflate(R.layout.fragment_found_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoundListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.found_app_list;
      RecyclerView foundAppList = (RecyclerView) rootView.findViewById(id);
      if (foundAppList == null) {
        // Leaves the block with id still set to the list ID, which the code after the block turns
        // into an error message.
        break missingId;
      }

      return new FoundListBinding((LinearLayout) rootView, foundAppList);
    }
    // getResourceName gives the readable package:type/name form of the ID, which is more useful in
    // the exception than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
