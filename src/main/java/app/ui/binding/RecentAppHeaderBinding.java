/*
 * Holds typed references to the recent-apps header: an empty-state text, the app RecyclerView, a
 * content layout, a mask frame, a pull-down text, a search view, a subtitle option and a title.
 * The inflate overloads build the p_session_layout_recent_app_header tree and pass its root to
 * bind. bind looks up the eight children by ID in field order and throws, naming the first one
 * missing. The root must be a FrameLayout, because bind casts it when constructing the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McSearchView;
import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public final class RecentAppHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView appList;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout mask;

  @NonNull
  public final TextView pullDownText;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final SettingOptionView subtitle;

  @NonNull
  public final TextView title;

  public RecentAppHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView appList, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout mask, @NonNull TextView pullDownText,
      @NonNull McSearchView searchView, @NonNull SettingOptionView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.appList = appList;
    this.contentLayout = contentLayout;
    this.mask = mask;
    this.pullDownText = pullDownText;
    this.searchView = searchView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentAppHeaderBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // Reaching the code after this block means a break fired, so id holds the first missing
    // child's ID. With header_mask absent, for instance, the first three lookups succeed and the
    // message names header_mask.
    missingId:  {
      final TextView emptyView = rootView.findViewById(R.id.header_app_empty_view);
      if (emptyView == null) {
        id = R.id.header_app_empty_view;
        break missingId;
      }

      final RecyclerView appList = rootView.findViewById(R.id.header_app_list);
      if (appList == null) {
        id = R.id.header_app_list;
        break missingId;
      }

      final ConstraintLayout contentLayout = rootView.findViewById(R.id.header_content_layout);
      if (contentLayout == null) {
        id = R.id.header_content_layout;
        break missingId;
      }

      final FrameLayout mask = rootView.findViewById(R.id.header_mask);
      if (mask == null) {
        id = R.id.header_mask;
        break missingId;
      }

      final TextView pullDownText = rootView.findViewById(R.id.header_pull_down_tv);
      if (pullDownText == null) {
        id = R.id.header_pull_down_tv;
        break missingId;
      }

      final McSearchView searchView = rootView.findViewById(R.id.header_search_view);
      if (searchView == null) {
        id = R.id.header_search_view;
        break missingId;
      }

      final SettingOptionView subtitle = rootView.findViewById(R.id.header_subtitle);
      if (subtitle == null) {
        id = R.id.header_subtitle;
        break missingId;
      }

      // The title ID comes from the com.exmidea R class; every other ID and the layout come from
      // the imported R.
      final TextView title = rootView.findViewById(com.exmidea.R.id.header_title);
      if (title == null) {
        id = com.exmidea.R.id.header_title;
        break missingId;
      }

      // The FrameLayout cast happens only after all eight lookups pass, so a root of another type
      // throws ClassCastException rather than the missing-view exception.
      return new RecentAppHeaderBinding((FrameLayout) rootView, emptyView, appList, contentLayout,
          mask, pullDownText, searchView, subtitle, title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RecentAppHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the header with no parent, leaving it unattached and without layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentAppHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params; when attachToParent is true,
    // the root is added with addView and then bound.
    final View root = inflater.inflate(R.layout.p_session_layout_recent_app_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
