/*
 * Holds typed references to the sticker fragment layout: a ConstraintLayout root with a page
 * indicator, a mask frame, a ViewPager2, a progress bar and a tab layout. inflate builds the view
 * tree and hands its root to bind, which resolves each child by id and either returns a fully
 * populated binding or throws naming the first missing view.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.sticker.R;
import com.drarezo.widget.indicator.PageIndicatorView;

public final class FragmentStickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PageIndicatorView indicator;

  @NonNull
  public final FrameLayout mask;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TabLayout tabLayout;

  public FragmentStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageIndicatorView indicator, @NonNull FrameLayout mask, @NonNull ViewPager2 pager,
      @NonNull ProgressBar progress, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.mask = mask;
    this.pager = pager;
    this.progress = progress;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent. The inflater only borrows parent for layout
   * params because attachToRoot is false, and addView does the attaching.
   */
  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_fragment_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first child not found under rootView; id then still holds that child's id, which
   * getResourceName turns into the name carried by the NullPointerException.
   */
  @NonNull
  public static FragmentStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator;
      PageIndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.mask;
      FrameLayout mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      // The progress bar is looked up under the platform id android.R.id.progress, not an id from
      // the module's own R class, so the layout must declare it with that id or bind throws here.
      id = android.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      return new FragmentStickerBinding((ConstraintLayout) rootView, indicator, mask, pager,
          progress, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
