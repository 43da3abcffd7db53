/*
 * Binds a LinearLayout row holding two TextViews, tips and title. inflate builds the layout, and
 * bind finds both views by ID in that order, wrapping them with the root or throwing with the
 * resource name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class WorkplaceAppCategoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by an ID constant from the R class imported at the top of this file.
   */
  @NonNull
  public final TextView tips;

  /**
   * Found by an ID constant from the butterknife R class, not from the R class that supplies tips.
   */
  @NonNull
  public final TextView title;

  public WorkplaceAppCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tips,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkplaceAppCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no container layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkplaceAppCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.branoro.mmp2.R while the IDs below are read from other R classes;
    // each lookup succeeds only if that constant equals the ID set in the inflated layout.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.view_workplace_app_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkplaceAppCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException after both
      // lookups have passed.
      return new WorkplaceAppCategoryBinding((LinearLayout) rootView, tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
