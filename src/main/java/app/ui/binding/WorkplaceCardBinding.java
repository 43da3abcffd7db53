/*
 * Inflates or wraps a workplace card layout and holds typed references to its category name,
 * label, list and empty-state views. bind looks up seven child IDs in a fixed order. If one is
 * missing it throws a NullPointerException naming that ID; otherwise it casts the root to
 * LinearLayout and returns the binding. The inflate overloads build the tree from
 * R.layout.p_app_workplace_card_app_v3 and then call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * All references are final and set once, so the binding always points at the tree passed to bind.
 */
public final class WorkplaceCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView emptyIcon;

  /**
   * Its ID is taken from a different R class than the other views' IDs.
   */
  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout titleFrameLayout;

  public WorkplaceCardBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryName,
      @NonNull ImageView emptyIcon, @NonNull FrameLayout emptyLayout,
      @NonNull ConstraintLayout emptyView, @NonNull TextView labelText,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout titleFrameLayout) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.emptyIcon = emptyIcon;
    this.emptyLayout = emptyLayout;
    this.emptyView = emptyView;
    this.labelText = labelText;
    this.recyclerView = recyclerView;
    this.titleFrameLayout = titleFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkplaceCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes have no parent to produce layout
    // parameters and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkplaceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent can still supply layout parameters, then attached manually.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.p_app_workplace_card_app_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkplaceCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // A null lookup breaks out of this labeled block with id still set, so the code after it runs
    // only on failure.
    missingId: {
      id = R.id.category_name;
      TextView categoryName = rootView.findViewById(R.id.category_name);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
      if (emptyIcon == null) {
        break missingId;
      }

      // Recording this ID before the lookup means a missing empty layout is reported under its own
      // R class's resource name.
      id = com.exmidea.R.id.empty_layout;
      FrameLayout emptyLayout = rootView.findViewById(com.exmidea.R.id.empty_layout);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = rootView.findViewById(R.id.empty_view);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.label_tv;
      TextView labelText = rootView.findViewById(R.id.label_tv);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recyclerView = rootView.findViewById(R.id.recycle_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_frame_layout;
      FrameLayout titleFrameLayout = rootView.findViewById(R.id.title_frame_layout);
      if (titleFrameLayout == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view error.
      return new WorkplaceCardBinding((LinearLayout) rootView, categoryName, emptyIcon, emptyLayout,
          emptyView, labelText, recyclerView, titleFrameLayout);
    }
    // For example, if recycle_view is absent, the lookup at that step returns null and id holds
    // R.id.recycle_view, so the message ends with a name of the form package:id/recycle_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
