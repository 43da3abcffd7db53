/*
 * Binds a LinearLayout root holding a refresh layout and a RecyclerView, the two views callers
 * work with for a pull-to-refresh list. bind looks up the refresh layout first, then the list, and
 * throws a NullPointerException naming whichever is missing first. Both inflate overloads produce
 * the view and hand it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ContactsFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public ContactsFragmentBinding(@NonNull LinearLayout root,
      @NonNull SmartRefreshLayout pullRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContactsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      // The ID name is recyclerView, exactly as written in the layout, unlike the snake-case IDs
      // used for other views here.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContactsFragmentBinding((LinearLayout) rootView, pullRefreshLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContactsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. With attachToParent true, the view is added to parent afterwards, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.p_contacts_fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
