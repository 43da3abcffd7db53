/*
 * Binds a dialog tab layout whose LinearLayout root holds one RecyclerView. inflate builds the
 * tree and passes it to bind, which finds the list by id or throws, naming that id.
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

public final class PAppDialogTabMoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView categoryList;

  public PAppDialogTabMoreBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView categoryList) {
    this.root = root;
    this.categoryList = categoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PAppDialogTabMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller is responsible for placing the unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppDialogTabMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root receives layout params from parent but is added only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.p_app_dialog_tab_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppDialogTabMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required child, so a failure here always reports category_list.
      id = R.id.category_list;
      RecyclerView categoryList = rootView.findViewById(R.id.category_list);
      if (categoryList == null) {
        break missingId;
      }

      // The layout's root element must be a LinearLayout, or this cast throws ClassCastException.
      return new PAppDialogTabMoreBinding((LinearLayout) rootView, categoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
