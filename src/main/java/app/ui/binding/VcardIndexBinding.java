/*
 * Binds the contacts vcard index fragment: a root LinearLayout with group, organization, focused
 * and service-number item rows, two icons, an app area and an included search bar. bind resolves
 * each id in order. For the included search bar it wraps the found view in a nested
 * SearchViewBinding instead of storing the raw view. The first missing id stops binding and is
 * reported by resource name in a NullPointerException, and all fields are set once through the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardIndexBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout appLayout;

  @NonNull
  public final LinearLayout focusedItem;

  @NonNull
  public final AppCompatImageView groupIcon;

  @NonNull
  public final LinearLayout groupItem;

  /**
   * A nested binding, not a View, so the search bar's children are reached through this object's
   * own fields.
   */
  @NonNull
  public final SearchViewBinding includeSearchView;

  @NonNull
  public final AppCompatImageView orgIcon;

  @NonNull
  public final LinearLayout organizationItem;

  @NonNull
  public final LinearLayout serviceNoLayout;

  public VcardIndexBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appLayout,
      @NonNull LinearLayout focusedItem, @NonNull AppCompatImageView groupIcon,
      @NonNull LinearLayout groupItem, @NonNull SearchViewBinding includeSearchView,
      @NonNull AppCompatImageView orgIcon, @NonNull LinearLayout organizationItem,
      @NonNull LinearLayout serviceNoLayout) {
    this.rootView = rootView;
    this.appLayout = appLayout;
    this.focusedItem = focusedItem;
    this.groupIcon = groupIcon;
    this.groupItem = groupItem;
    this.includeSearchView = includeSearchView;
    this.orgIcon = orgIcon;
    this.organizationItem = organizationItem;
    this.serviceNoLayout = serviceNoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcardIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcardIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; when attachToParent is true the root is added below,
    // and parent must not be null.
    View root = inflater.inflate(R.layout.p_contacts_fragment_mx_vcard_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcardIndexBinding bind(@NonNull View rootView) {
    int id;
    // For example, if group_icon is present but group_item is not, the block breaks with id equal
    // to R.id.group_item, and the later ids, including the search bar, are never looked up.
    missingId: {
      id = R.id.app_layout;
      LinearLayout appLayout = (LinearLayout) rootView.findViewById(id);
      if (appLayout == null) {
        break missingId;
      }

      id = R.id.focused_item;
      LinearLayout focusedItem = (LinearLayout) rootView.findViewById(id);
      if (focusedItem == null) {
        break missingId;
      }

      id = R.id.group_icon;
      AppCompatImageView groupIcon = (AppCompatImageView) rootView.findViewById(id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.group_item;
      LinearLayout groupItem = (LinearLayout) rootView.findViewById(id);
      if (groupItem == null) {
        break missingId;
      }

      id = R.id.include_search_view;
      // Fetched untyped and handed to SearchViewBinding.bind, which types the included layout's
      // children.
      View includeSearchView = rootView.findViewById(id);
      if (includeSearchView == null) {
        break missingId;
      }
      // The nested bind runs before org_icon and the later ids are checked, so it runs even when a
      // later lookup is about to fail.
      SearchViewBinding binding_includeSearchView = SearchViewBinding.bind(includeSearchView);

      id = R.id.org_icon;
      AppCompatImageView orgIcon = (AppCompatImageView) rootView.findViewById(id);
      if (orgIcon == null) {
        break missingId;
      }

      id = R.id.organization_item;
      LinearLayout organizationItem = (LinearLayout) rootView.findViewById(id);
      if (organizationItem == null) {
        break missingId;
      }

      id = R.id.service_no_layout;
      LinearLayout serviceNoLayout = (LinearLayout) rootView.findViewById(id);
      if (serviceNoLayout == null) {
        break missingId;
      }

      return new VcardIndexBinding((LinearLayout) rootView, appLayout, focusedItem, groupIcon,
          groupItem, binding_includeSearchView, orgIcon, organizationItem, serviceNoLayout);
    }
    // Reached through any of the eight breaks, with id holding the first lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
