/*
 * Binds the home screen layout: an app bar with a banner and its indicator, a normal title frame,
 * an included category title, two text buttons, and a refresh layout wrapping a RecyclerView. bind
 * looks up each ID in order and throws at the first one absent, naming it. The container field is
 * not looked up; it is the root LinearLayout itself, so root and container are the same object.
 * Both inflate overloads create the layout and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.mmp2.R;
import com.branoro.widget.banner.BannerViewOne;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class HomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final BannerViewOne banner;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnCancel;

  /**
   * Nested binding for the included view found under cate_title.
   */
  @NonNull
  public final PAppTitleBinding cateTitle;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final FrameLayout normalTitle;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recycleView;

  public HomeBinding(@NonNull LinearLayout root, @NonNull AppBarLayout appbarLayout,
      @NonNull BannerViewOne banner, @NonNull TextView btnAdd, @NonNull TextView btnCancel,
      @NonNull PAppTitleBinding cateTitle, @NonNull LinearLayout container,
      @NonNull LinearLayout indicator, @NonNull FrameLayout normalTitle,
      @NonNull SmartRefreshLayout pullRefreshLayout, @NonNull RecyclerView recycleView) {
    this.root = root;
    this.appbarLayout = appbarLayout;
    this.banner = banner;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.cateTitle = cateTitle;
    this.container = container;
    this.indicator = indicator;
    this.normalTitle = normalTitle;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Records the ID of the current lookup. The container step does no lookup and leaves id
    // unchanged; it has no null check, so it never reaches the failure path.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.banner;
      BannerViewOne banner = (BannerViewOne) rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_add;
      TextView btnAdd = (TextView) rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = (TextView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cate_title;
      View cateTitle = rootView.findViewById(id);
      if (cateTitle == null) {
        break missingId;
      }
      // Called right after cate_title is found, so its own inner lookups run before indicator,
      // normal_title and the rest are checked.
      PAppTitleBinding binding_cateTitle = PAppTitleBinding.bind(cateTitle);

      // No ID lookup here: the root itself is cast to LinearLayout. A different root type throws
      // ClassCastException at this point, before the remaining checks run.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.indicator;
      LinearLayout indicator = (LinearLayout) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.normal_title;
      FrameLayout normalTitle = (FrameLayout) rootView.findViewById(id);
      if (normalTitle == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = (RecyclerView) rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      return new HomeBinding((LinearLayout) rootView, appbarLayout, banner, btnAdd, btnCancel,
          binding_cateTitle, container, indicator, normalTitle, pullRefreshLayout, recycleView);
    }
    // For example, a layout missing recycle_view passes every earlier check and leaves id equal to
    // R.id.recycle_view. getResourceName then turns it into a name ending in id/recycle_view for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false gives the root layout parameters from a non-null parent
    // without attaching it. The explicit addView attaches it when attachToParent is true, and a
    // null parent with true fails there.
    View root = inflater.inflate(R.layout.p_app_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
