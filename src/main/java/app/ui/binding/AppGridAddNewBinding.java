/*
 * Holds typed references to the views of the app grid's "add new" cell so callers need not look
 * them up again. inflate builds the view tree and hands its root to bind, which checks each
 * required child id in turn and either returns a binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.SquareConstraintLayout;

public final class AppGridAddNewBinding implements ViewBinding {
  @NonNull
  public final SquareConstraintLayout rootView;

  @NonNull
  public final SquareConstraintLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public AppGridAddNewBinding(@NonNull SquareConstraintLayout rootView,
      @NonNull SquareConstraintLayout content, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.content = content;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppGridAddNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppGridAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_adapter_app_grid_add_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppGridAddNewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that lookup; for example, a missing
    // name_tv leaves id as R.id.name_tv for the message below.
    missingId: {
      final SquareConstraintLayout content = (SquareConstraintLayout) rootView;

      id = R.id.icon_iv;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      return new AppGridAddNewBinding((SquareConstraintLayout) rootView, content, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
