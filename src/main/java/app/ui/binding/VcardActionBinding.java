/*
 * Wraps a layout whose root is a ConstraintLayout that also serves as container, so both fields
 * hold the same object and bind performs no child lookups. Both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardActionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  public VcardActionBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout container) {
    this.root = root;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VcardActionBinding bind(@NonNull View rootView) {
    // Java casts accept null, so without this check a null root would be stored in both fields.
    // The check throws with the message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout container = (ConstraintLayout) rootView;

    return new VcardActionBinding((ConstraintLayout) rootView, container);
  }

  @NonNull
  public static VcardActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcardActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true, the view is added to parent
    // afterwards, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_vcard_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
