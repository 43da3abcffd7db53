/*
 * Binds a FrameLayout root that holds a RecyclerView of contacts and a custom empty-state layout.
 * bind checks the list first and the empty layout second, throwing with the resource name of the
 * first one missing. The inflate overloads inflate detached, add the root to parent when asked,
 * and return the result of bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.mmp2.R;

public final class SpecialContactsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView contactsList;

  /**
   * Custom widget type; bind casts the found view to it unchecked, so a view with this ID of
   * another type throws ClassCastException.
   */
  @NonNull
  public final McEmptyLayout emptyLayout;

  public SpecialContactsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contactsList, @NonNull McEmptyLayout emptyLayout) {
    this.rootView = rootView;
    this.contactsList = contactsList;
    this.emptyLayout = emptyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters here; with attachToParent true it must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.p_contacts_fragment_special_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contacts_list;
      RecyclerView contactsList = (RecyclerView) rootView.findViewById(id);
      if (contactsList == null) {
        break missingId;
      }

      // The empty layout's ID comes from a different generated R class than the list ID above.
      id = com.exmidea.R.id.empty_layout;
      McEmptyLayout emptyLayout = (McEmptyLayout) rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Both children were found, so only the root cast can still fail, and it does so with
      // ClassCastException.
      return new SpecialContactsBinding((FrameLayout) rootView, contactsList, emptyLayout);
    }
    // If the list is missing, the empty layout is never looked up, so the message names only the
    // list ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
