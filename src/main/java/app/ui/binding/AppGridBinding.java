/*
 * Holds typed references to the views of an app grid layout, so callers can reach its root, grid,
 * label and empty-state views without repeating lookups. Both inflate overloads end in bind, and
 * bind can also be given a view tree that is already inflated. bind checks all four required
 * children and builds the holder only once each is found, so a constructed instance never has a
 * null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class AppGridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView labelText;

  public AppGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyIcon,
      @NonNull ConstraintLayout emptyView, @NonNull RecyclerView grid,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyView = emptyView;
    this.grid = grid;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it only supplies layout params and addView below
    // does the attaching; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.p_app_layout_app_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id;
    // reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.empty_icon;
      ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = rootView.findViewById(R.id.empty_view);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = rootView.findViewById(R.id.grid);
      if (grid == null) {
        break missingId;
      }

      id = R.id.label_tv;
      TextView labelText = rootView.findViewById(R.id.label_tv);
      if (labelText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AppGridBinding((LinearLayout) rootView, emptyIcon, emptyView, grid, labelText);
    }
    // For example, if only grid is absent, id is R.id.grid and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
