/*
 * Binds the view_group_app_header layout, a LinearLayout root with nested header sections,
 * empty-state panels, a search area and an add button. bind resolves thirteen child ids in one
 * fixed sequence and builds the instance only after all are found. Any single missing id stops the
 * sequence and raises a NullPointerException naming it. Both inflate overloads end in bind, so
 * every instance they return has all fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class GroupAppHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Field names differ from layout ids; addedHeaderTitle, for example, is looked up under
   * added_header_top_left_tv. Find a field's layout entry through the id used in bind, not through
   * the field name.
   */
  @NonNull
  public final LinearLayout addedHeaderLayout;

  @NonNull
  public final TextView addedHeaderTitle;

  @NonNull
  public final LinearLayout addedHeaderTop;

  @NonNull
  public final TextView allAppNoDataTips;

  @NonNull
  public final RelativeLayout allHeaderLayout;

  @NonNull
  public final McButton addButton;

  @NonNull
  public final TextView emptyHeadText;

  @NonNull
  public final LinearLayout groupAppAllNoData;

  @NonNull
  public final TextView groupAppAllText;

  @NonNull
  public final LinearLayout groupAppNoAddedData;

  @NonNull
  public final ImageButton groupAppSearchButton;

  @NonNull
  public final RelativeLayout groupAppSearchLayout;

  @NonNull
  public final TextView headTopText;

  public GroupAppHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addedHeaderLayout, @NonNull TextView addedHeaderTitle,
      @NonNull LinearLayout addedHeaderTop, @NonNull TextView allAppNoDataTips,
      @NonNull RelativeLayout allHeaderLayout, @NonNull McButton addButton,
      @NonNull TextView emptyHeadText, @NonNull LinearLayout groupAppAllNoData,
      @NonNull TextView groupAppAllText, @NonNull LinearLayout groupAppNoAddedData,
      @NonNull ImageButton groupAppSearchButton, @NonNull RelativeLayout groupAppSearchLayout,
      @NonNull TextView headTopText) {
    this.rootView = rootView;
    this.addedHeaderLayout = addedHeaderLayout;
    this.addedHeaderTitle = addedHeaderTitle;
    this.addedHeaderTop = addedHeaderTop;
    this.allAppNoDataTips = allAppNoDataTips;
    this.allHeaderLayout = allHeaderLayout;
    this.addButton = addButton;
    this.emptyHeadText = emptyHeadText;
    this.groupAppAllNoData = groupAppAllNoData;
    this.groupAppAllText = groupAppAllText;
    this.groupAppNoAddedData = groupAppNoAddedData;
    this.groupAppSearchButton = groupAppSearchButton;
    this.groupAppSearchLayout = groupAppSearchLayout;
    this.headTopText = headTopText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAppHeaderBinding bind(@NonNull View rootView) {
    // The lookups run in alphabetical order of their ids, and that order decides which id is
    // reported when several are missing. Example: with both btn_add and head_top_tv absent, only
    // btn_add is named, because the block is left before head_top_tv is tried.
    int id;
    missingId: {
      id = R.id.added_header_layout;
      LinearLayout addedHeaderLayout = rootView.findViewById(id);
      if (addedHeaderLayout == null) {
        break missingId;
      }

      id = R.id.added_header_top_left_tv;
      TextView addedHeaderTitle = rootView.findViewById(id);
      if (addedHeaderTitle == null) {
        break missingId;
      }

      id = R.id.added_header_top_ll;
      LinearLayout addedHeaderTop = rootView.findViewById(id);
      if (addedHeaderTop == null) {
        break missingId;
      }

      id = R.id.all_app_no_data_tips;
      TextView allAppNoDataTips = rootView.findViewById(id);
      if (allAppNoDataTips == null) {
        break missingId;
      }

      id = R.id.all_header_layout;
      RelativeLayout allHeaderLayout = rootView.findViewById(id);
      if (allHeaderLayout == null) {
        break missingId;
      }

      id = R.id.btn_add;
      // addButton is typed as McButton, so the view found under btn_add must be that class or a
      // subclass at runtime. Otherwise this assignment throws ClassCastException rather than the
      // missing-id error.
      McButton addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.empty_head_tv;
      TextView emptyHeadText = rootView.findViewById(id);
      if (emptyHeadText == null) {
        break missingId;
      }

      id = R.id.group_app_all_no_data;
      LinearLayout groupAppAllNoData = rootView.findViewById(id);
      if (groupAppAllNoData == null) {
        break missingId;
      }

      id = R.id.group_app_all_text;
      TextView groupAppAllText = rootView.findViewById(id);
      if (groupAppAllText == null) {
        break missingId;
      }

      id = R.id.group_app_no_added_data;
      LinearLayout groupAppNoAddedData = rootView.findViewById(id);
      if (groupAppNoAddedData == null) {
        break missingId;
      }

      id = R.id.group_app_search;
      ImageButton groupAppSearchButton = rootView.findViewById(id);
      if (groupAppSearchButton == null) {
        break missingId;
      }

      id = R.id.group_app_search_layout;
      RelativeLayout groupAppSearchLayout = rootView.findViewById(id);
      if (groupAppSearchLayout == null) {
        break missingId;
      }

      id = R.id.head_top_tv;
      TextView headTopText = rootView.findViewById(id);
      if (headTopText == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a wrong root type surfaces as
      // ClassCastException here and not as a missing-id message.
      return new GroupAppHeaderBinding((LinearLayout) rootView, addedHeaderLayout, addedHeaderTitle,
          addedHeaderTop, allAppNoDataTips, allHeaderLayout, addButton, emptyHeadText,
          groupAppAllNoData, groupAppAllText, groupAppNoAddedData, groupAppSearchButton,
          groupAppSearchLayout, headTopText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GroupAppHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAppHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. When parent is given, it only supplies layout
    // params, and the explicit addView below is the only place the view joins it.
    View root = inflater.inflate(R.layout.view_group_app_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
