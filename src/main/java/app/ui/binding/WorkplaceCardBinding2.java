/*
 * Binds the p_app_workplace_new_card layout, a RelativeLayout card whose children include an
 * ExtendTabLayout and a McViewPager, into seventeen typed final fields plus the root. Both inflate
 * overloads create the layout and pass its root to bind, which resolves the seventeen ids one by
 * one and returns a complete binding or throws a NullPointerException naming the first id it could
 * not find.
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
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McViewPager;
import com.branoro.commonui.widget.ExtendTabLayout;
import com.branoro.mmp2.R;

public final class WorkplaceCardBinding2 implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView appTitleTv;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final LinearLayout cardBtnLinear;

  @NonNull
  public final RelativeLayout cardRelativeLayout;

  @NonNull
  public final ImageView editAppImg;

  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final ExtendTabLayout tabLayout;

  @NonNull
  public final RelativeLayout tabRelative;

  @NonNull
  public final LinearLayout tagEmptyTip;

  @NonNull
  public final TextView tagReloadTv;

  @NonNull
  public final ImageView tagTipsImg;

  @NonNull
  public final LinearLayout tagTitle;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView title;

  @NonNull
  public final McViewPager viewPager;

  @NonNull
  public final RelativeLayout workPlaceTitleRl;

  /**
   * Takes the eighteen views positionally, root first and the rest in the order bind finds them;
   * many parameters share a type (five TextViews, four ImageViews, three LinearLayouts), so
   * swapping two of them still compiles and stores the wrong view in a field.
   */
  public WorkplaceCardBinding2(@NonNull RelativeLayout root, @NonNull TextView appTitleTv,
      @NonNull ImageView btnMore, @NonNull ImageView btnSearch, @NonNull LinearLayout cardBtnLinear,
      @NonNull RelativeLayout cardRelativeLayout, @NonNull ImageView editAppImg,
      @NonNull TextView loadingTv, @NonNull ExtendTabLayout tabLayout,
      @NonNull RelativeLayout tabRelative, @NonNull LinearLayout tagEmptyTip,
      @NonNull TextView tagReloadTv, @NonNull ImageView tagTipsImg, @NonNull LinearLayout tagTitle,
      @NonNull TextView tipsTv, @NonNull TextView title, @NonNull McViewPager viewPager,
      @NonNull RelativeLayout workPlaceTitleRl) {
    this.root = root;
    this.appTitleTv = appTitleTv;
    this.btnMore = btnMore;
    this.btnSearch = btnSearch;
    this.cardBtnLinear = cardBtnLinear;
    this.cardRelativeLayout = cardRelativeLayout;
    this.editAppImg = editAppImg;
    this.loadingTv = loadingTv;
    this.tabLayout = tabLayout;
    this.tabRelative = tabRelative;
    this.tagEmptyTip = tagEmptyTip;
    this.tagReloadTv = tagReloadTv;
    this.tagTipsImg = tagTipsImg;
    this.tagTitle = tagTitle;
    this.tipsTv = tipsTv;
    this.title = title;
    this.viewPager = viewPager;
    this.workPlaceTitleRl = workPlaceTitleRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static WorkplaceCardBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkplaceCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view returned here is the card root, not parent, because attach is false; bind then
    // casts it to RelativeLayout, and attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.p_app_workplace_new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each child by id inside rootView, which may be any view whose subtree holds them, as
   * long as rootView itself is a RelativeLayout.
   */
  @NonNull
  public static WorkplaceCardBinding2 bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups follow the ids' alphabetical order, from app_title_tv to work_place_title_rl.
    // Example: if tab_layout and tag_title are both absent, the first seven lookups succeed, id is
    // set to R.id.tab_layout, the break skips the remaining nine, and only tab_layout is named in
    // the exception.
    missingId: {
      id = R.id.app_title_tv;
      TextView appTitleTv = rootView.findViewById(R.id.app_title_tv);
      if (appTitleTv == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageView btnMore = rootView.findViewById(R.id.btn_more);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = rootView.findViewById(R.id.btn_search);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.card_btn_linear;
      LinearLayout cardBtnLinear = rootView.findViewById(R.id.card_btn_linear);
      if (cardBtnLinear == null) {
        break missingId;
      }

      id = R.id.card_relative_layout;
      RelativeLayout cardRelativeLayout = rootView.findViewById(R.id.card_relative_layout);
      if (cardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.edit_app_img;
      ImageView editAppImg = rootView.findViewById(R.id.edit_app_img);
      if (editAppImg == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingTv = rootView.findViewById(R.id.loading_tv);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      ExtendTabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_relative;
      RelativeLayout tabRelative = rootView.findViewById(R.id.tab_relative);
      if (tabRelative == null) {
        break missingId;
      }

      id = R.id.tag_empty_tip;
      LinearLayout tagEmptyTip = rootView.findViewById(R.id.tag_empty_tip);
      if (tagEmptyTip == null) {
        break missingId;
      }

      id = R.id.tag_reload_tv;
      TextView tagReloadTv = rootView.findViewById(R.id.tag_reload_tv);
      if (tagReloadTv == null) {
        break missingId;
      }

      id = R.id.tag_tips_img;
      ImageView tagTipsImg = rootView.findViewById(R.id.tag_tips_img);
      if (tagTipsImg == null) {
        break missingId;
      }

      id = R.id.tag_title;
      LinearLayout tagTitle = rootView.findViewById(R.id.tag_title);
      if (tagTitle == null) {
        break missingId;
      }

      id = R.id.tips_tv;
      TextView tipsTv = rootView.findViewById(R.id.tips_tv);
      if (tipsTv == null) {
        break missingId;
      }

      // title is resolved with an id from butterknife.R rather than the app's R, so the layout's
      // title view must use that same id value.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(butterknife.R.id.title);
      if (title == null) {
        break missingId;
      }

      // bind only finds the tab layout and view pager; any linking between them happens outside
      // this class.
      id = R.id.viewpager;
      McViewPager viewPager = rootView.findViewById(R.id.viewpager);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.work_place_title_rl;
      RelativeLayout workPlaceTitleRl = rootView.findViewById(R.id.work_place_title_rl);
      if (workPlaceTitleRl == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's top element must be one; the remaining
      // arguments must stay in constructor order.
      return new WorkplaceCardBinding2((RelativeLayout) rootView, appTitleTv, btnMore, btnSearch,
          cardBtnLinear, cardRelativeLayout, editAppImg, loadingTv, tabLayout, tabRelative,
          tagEmptyTip, tagReloadTv, tagTipsImg, tagTitle, tipsTv, title, viewPager,
          workPlaceTitleRl);
    }
    // Reached only through a break, so id holds the id of the view whose lookup just returned
    // null; the resource name, rather than the raw integer, makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
