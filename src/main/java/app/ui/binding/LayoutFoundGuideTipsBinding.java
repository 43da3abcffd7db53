/*
 * Binds a guide tip layout made of a RelativeLayout root and a single ImageView. inflate creates
 * the tree and calls bind, which finds the image by id or throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class LayoutFoundGuideTipsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivKnown;

  public LayoutFoundGuideTipsBinding(@NonNull RelativeLayout root, @NonNull ImageView ivKnown) {
    this.root = root;
    this.ivKnown = ivKnown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_found_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFoundGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required child, the only id this method can report as missing is iv_known.
      id = R.id.iv_known;
      ImageView ivKnown = rootView.findViewById(R.id.iv_known);
      if (ivKnown == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LayoutFoundGuideTipsBinding((RelativeLayout) rootView, ivKnown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
