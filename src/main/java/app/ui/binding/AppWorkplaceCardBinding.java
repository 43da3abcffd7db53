/*
 * Binds the p_app_workplace_card_new layout to final typed fields: a LinearLayout root and twelve
 * child views found by ID, among them a TabLayout, an AutoHeightViewPager and a NestedScrollView.
 * inflate creates the view tree and hands it to bind. bind resolves the twelve IDs in a fixed
 * order and passes them, with the root, to the constructor. A caller that already has an inflated
 * root can skip inflate and call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.branoro.commonui.widget.AutoHeightViewPager;
import com.branoro.mmp2.R;

public final class AppWorkplaceCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView appTitleTv;

  @NonNull
  public final LinearLayout cardBtnLinear;

  @NonNull
  public final RelativeLayout cardRelativeLayout;

  @NonNull
  public final ImageView editAppImg;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RelativeLayout tabRelative;

  @NonNull
  public final LinearLayout tagEmptyTip;

  @NonNull
  public final TextView tagReloadTv;

  @NonNull
  public final ImageView tagTipsImg;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final AutoHeightViewPager viewpager;

  public AppWorkplaceCardBinding(@NonNull LinearLayout rootView, @NonNull TextView appTitleTv,
      @NonNull LinearLayout cardBtnLinear, @NonNull RelativeLayout cardRelativeLayout,
      @NonNull ImageView editAppImg, @NonNull NestedScrollView nestedScrollView,
      @NonNull TabLayout tabLayout, @NonNull RelativeLayout tabRelative,
      @NonNull LinearLayout tagEmptyTip, @NonNull TextView tagReloadTv,
      @NonNull ImageView tagTipsImg, @NonNull TextView tipsTv, @NonNull AutoHeightViewPager viewpager) {
    this.rootView = rootView;
    this.appTitleTv = appTitleTv;
    this.cardBtnLinear = cardBtnLinear;
    this.cardRelativeLayout = cardRelativeLayout;
    this.editAppImg = editAppImg;
    this.nestedScrollView = nestedScrollView;
    this.tabLayout = tabLayout;
    this.tabRelative = tabRelative;
    this.tagEmptyTip = tagEmptyTip;
    this.tagReloadTv = tagReloadTv;
    this.tagTipsImg = tagTipsImg;
    this.tipsTv = tipsTv;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWorkplaceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent forced to false, so the root gets layout parameters from parent,
   * then adds it with addView only when asked. A null parent with attachToParent true fails with
   * NullPointerException at addView.
   */
  @NonNull
  public static AppWorkplaceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_app_workplace_card_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWorkplaceCardBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up. When a lookup returns null and break leaves the
    // labeled block, the code after the block knows which view was missing.
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if the layout
    // lacks tab_layout, the five earlier lookups succeed, id is left at R.id.tab_layout, and the
    // message names that ID and no later one. A view of the wrong class under a matched ID fails
    // with ClassCastException at the assignment instead.
    missingId: {
      id = R.id.app_title_tv;
      TextView appTitleTv = rootView.findViewById(id);
      if (appTitleTv == null) {
        break missingId;
      }

      id = R.id.card_btn_linear;
      LinearLayout cardBtnLinear = rootView.findViewById(id);
      if (cardBtnLinear == null) {
        break missingId;
      }

      id = R.id.card_relative_layout;
      RelativeLayout cardRelativeLayout = rootView.findViewById(id);
      if (cardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.edit_app_img;
      ImageView editAppImg = rootView.findViewById(id);
      if (editAppImg == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_relative;
      RelativeLayout tabRelative = rootView.findViewById(id);
      if (tabRelative == null) {
        break missingId;
      }

      id = R.id.tag_empty_tip;
      LinearLayout tagEmptyTip = rootView.findViewById(id);
      if (tagEmptyTip == null) {
        break missingId;
      }

      id = R.id.tag_reload_tv;
      TextView tagReloadTv = rootView.findViewById(id);
      if (tagReloadTv == null) {
        break missingId;
      }

      id = R.id.tag_tips_img;
      ImageView tagTipsImg = rootView.findViewById(id);
      if (tagTipsImg == null) {
        break missingId;
      }

      id = R.id.tips_tv;
      TextView tipsTv = rootView.findViewById(id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.viewpager;
      AutoHeightViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a root of another
      // class throws ClassCastException here rather than the missing-view exception.
      return new AppWorkplaceCardBinding((LinearLayout) rootView, appTitleTv, cardBtnLinear,
          cardRelativeLayout, editAppImg, nestedScrollView, tabLayout, tabRelative, tagEmptyTip,
          tagReloadTv, tagTipsImg, tipsTv, viewpager);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
