/*
 * Binds the contact chooser screen: a CoordinatorLayout root containing a ConstraintLayout, a
 * FrameLayout content area, a shadow view and a toolbar. inflate builds the tree and calls bind.
 * bind resolves the four children by id in order and either returns the binding or throws with the
 * resource name of the first missing id. Each field is set once in the constructor and never
 * reassigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PContactsActivityChooseBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Typed as plain View, so the layout may use any view class for the shadow without causing a
   * cast failure.
   */
  @NonNull
  public final View shadow;

  /**
   * The androidx Toolbar type is required: a view with this id of another Toolbar class would
   * throw ClassCastException when bind assigns it.
   */
  @NonNull
  public final Toolbar toolbar;

  public PContactsActivityChooseBinding(@NonNull CoordinatorLayout root,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout contentFrame,
      @NonNull View shadow, @NonNull Toolbar toolbar) {
    this.root = root;
    this.constraintLayout = constraintLayout;
    this.contentFrame = contentFrame;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static PContactsActivityChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsActivityChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes parent's layout params without being added. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.p_contacts_activity_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsActivityChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run constraint layout, content frame, shadow, then toolbar. If several are
      // missing, the first in that order is the one reported.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = rootView.findViewById(R.id.content_frame);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(R.id.shadow);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root element must be a CoordinatorLayout, otherwise this cast throws
      // ClassCastException.
      return new PContactsActivityChooseBinding((CoordinatorLayout) rootView, constraintLayout,
          contentFrame, shadow, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
