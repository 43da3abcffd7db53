/*
 * Holds typed references to the app-grid section layout: title, "all" and add-app labels, an icon,
 * empty-state views, the RecyclerView and a label. inflate creates the tree from the layout
 * resource and passes its root to bind, which looks up the eight child ids in a fixed order. The
 * binding is built only when every one of them is found. The first absent id stops the search and
 * is reported by resource name in a NullPointerException, and a root that is not a LinearLayout
 * fails the cast with ClassCastException.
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
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class AppGridNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addApp;

  @NonNull
  public final TextView appGridAll;

  @NonNull
  public final TextView appGridTitle;

  @NonNull
  public final ImageView appWorkPlaceIconImg;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView labelTv;

  /**
   * Takes views that are already resolved and checks none of them, so a direct caller must supply
   * non-null views itself.
   */
  public AppGridNewBinding(@NonNull LinearLayout rootView, @NonNull TextView addApp,
      @NonNull TextView appGridAll, @NonNull TextView appGridTitle,
      @NonNull ImageView appWorkPlaceIconImg, @NonNull ImageView emptyIcon,
      @NonNull ConstraintLayout emptyView, @NonNull RecyclerView grid,
      @NonNull TextView labelTv) {
    this.rootView = rootView;
    this.addApp = addApp;
    this.appGridAll = appGridAll;
    this.appGridTitle = appGridTitle;
    this.appWorkPlaceIconImg = appWorkPlaceIconImg;
    this.emptyIcon = emptyIcon;
    this.emptyView = emptyView;
    this.grid = grid;
    this.labelTv = labelTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppGridNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppGridNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind always receives the layout root; with true, inflate
    // would return the parent instead.
    View root = inflater.inflate(R.layout.p_app_layout_app_grid_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppGridNewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first null, and id keeps the failing resource id
    // so the message after the block can name it.
    missingId: {
      id = R.id.add_app;
      TextView addApp = (TextView) rootView.findViewById(id);
      if (addApp == null) {
        break missingId;
      }

      id = R.id.app_grid_all;
      TextView appGridAll = (TextView) rootView.findViewById(id);
      if (appGridAll == null) {
        break missingId;
      }

      id = R.id.app_grid_title;
      TextView appGridTitle = (TextView) rootView.findViewById(id);
      if (appGridTitle == null) {
        break missingId;
      }

      id = R.id.app_work_place_icon_img;
      ImageView appWorkPlaceIconImg = (ImageView) rootView.findViewById(id);
      if (appWorkPlaceIconImg == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = (ImageView) rootView.findViewById(id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = (ConstraintLayout) rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = (RecyclerView) rootView.findViewById(id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.label_tv;
      TextView labelTv = (TextView) rootView.findViewById(id);
      if (labelTv == null) {
        break missingId;
      }

      return new AppGridNewBinding((LinearLayout) rootView, addApp, appGridAll, appGridTitle,
          appWorkPlaceIconImg, emptyIcon, emptyView, grid, labelTv);
    }
    // getResourceName turns the numeric id into its readable "package:type/name" form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
