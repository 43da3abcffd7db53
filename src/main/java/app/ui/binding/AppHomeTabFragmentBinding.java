/*
 * Gives typed access to the home tab layout, whose root is a FrameLayout. The layout holds an
 * avatar in its frame, a toolbar with title and state texts, a refresh layout, a view pager and a
 * bottom navigation bar. inflate builds the tree and hands the root to bind. bind looks up the
 * nine children in a fixed order and throws on the first one it cannot find. Callers then reach
 * the views through the public final fields instead of calling findViewById again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.drarezo.main.activity.MainRefreshLayout;
import com.drarezo.main.activity.MainToolbar;
import com.drarezo.widget.McViewPager;
import com.branoro.mmp2.R;

public final class AppHomeTabFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MainRefreshLayout refreshLayout;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView title;

  @NonNull
  public final MainToolbar toolbar;

  @NonNull
  public final McViewPager viewpager;

  /**
   * Assigns the references without checks; the annotations only document that bind never passes
   * null.
   */
  public AppHomeTabFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull FrameLayout avatarFrame, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull ConstraintLayout contentLayout, @NonNull MainRefreshLayout refreshLayout,
      @NonNull TextView state, @NonNull TextView title, @NonNull MainToolbar toolbar,
      @NonNull McViewPager viewpager) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarFrame = avatarFrame;
    this.bottomNavigationView = bottomNavigationView;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.state = state;
    this.title = title;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppHomeTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false leaves the root without a parent's layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppHomeTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. parent is used only for layout params, and the addView below does
    // any attaching. So parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.app_p_home_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppHomeTabFragmentBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // id is reassigned just before each lookup. If toolbar is the first absent view, the block
    // exits with id equal to R.id.toolbar, and viewpager is never searched. The generic
    // findViewById result is cast on assignment, so a view of the wrong class throws
    // ClassCastException instead of breaking out.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(R.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_frame;
      FrameLayout avatarFrame = rootView.findViewById(R.id.avatar_frame);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(R.id.content_layout);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      MainRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = rootView.findViewById(R.id.state);
      if (state == null) {
        break missingId;
      }

      // The title id comes from butterknife.R, unlike the rest, which use the app's R.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(butterknife.R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MainToolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      McViewPager viewpager = rootView.findViewById(R.id.viewpager);
      if (viewpager == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException for any other root type, after
      // every child was already found.
      return new AppHomeTabFragmentBinding((FrameLayout) rootView, avatar, avatarFrame,
          bottomNavigationView, contentLayout, refreshLayout, state, title, toolbar, viewpager);
    }
    // The message carries the resource name from getResourceName, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
