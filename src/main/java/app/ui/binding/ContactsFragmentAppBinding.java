/*
 * Inflates the contacts fragment layout and exposes its app list, more button, more_rl layout,
 * search view and tab layout as typed fields. Both inflate overloads lead to bind, which checks
 * five required children in order and builds the binding only when all are present. The root must
 * be a LinearLayoutCompat, since bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McSearchView;
import com.branoro.mmp2.R;

public final class ContactsFragmentAppBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot with its concrete type.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final RecyclerView allAppList;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final RelativeLayout moreRl;

  @NonNull
  public final McSearchView search;

  @NonNull
  public final TabLayout tabLayout;

  public ContactsFragmentAppBinding(@NonNull LinearLayoutCompat root,
      @NonNull RecyclerView allAppList, @NonNull ImageView moreBtn,
      @NonNull RelativeLayout moreRl, @NonNull McSearchView search,
      @NonNull TabLayout tabLayout) {
    this.root = root;
    this.allAppList = allAppList;
    this.moreBtn = moreBtn;
    this.moreRl = moreRl;
    this.search = search;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static ContactsFragmentAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsFragmentAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve layout params. With attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.p_contacts_fragment_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsFragmentAppBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.all_app_list;
      RecyclerView allAppList = rootView.findViewById(id);
      if (allAppList == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.more_rl;
      RelativeLayout moreRl = rootView.findViewById(id);
      if (moreRl == null) {
        break missingId;
      }

      // The search view's id is read from a different R class than the others.
      id = com.exmidea.R.id.search;
      McSearchView search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayoutCompat. All
      // five children are non-null by this point.
      return new ContactsFragmentAppBinding((LinearLayoutCompat) rootView, allAppList, moreBtn,
          moreRl, search, tabLayout);
    }
    // getResourceName turns the numeric id into its resource name. For example, if all_app_list is
    // found but more_btn is not, id still holds more_btn's value here, so the message names
    // more_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
