/*
 * Binds a small layout of an icon, a name label and a button under a ConstraintLayout root. Both
 * inflate overloads delegate to bind, which resolves the three children in order and throws an
 * exception naming the resource of the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class UnsupportedFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final McButton button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public UnsupportedFileBinding(@NonNull ConstraintLayout rootView, @NonNull McButton button,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsupportedFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnsupportedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.p_session_fragment_unsupported_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsupportedFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The order is button, icon, name; for example, a layout missing both icon and name reports
    // icon.
    missingId: {
      id = R.id.button;
      McButton button = rootView.findViewById(R.id.button);
      if (button == null) {
        break missingId;
      }

      // The icon id comes from the same separate R class that the roaming file row uses for its
      // icon.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(butterknife.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root throws ClassCastException.
      return new UnsupportedFileBinding((ConstraintLayout) rootView, button, icon, name);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
