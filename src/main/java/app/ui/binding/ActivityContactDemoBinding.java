/*
 * Holds typed references to the views of the contact demo layout: a ConstraintLayout root
 * containing a RecyclerView and a SwipeRefreshLayout. The inflate overloads build the view tree
 * and pass it to bind. bind can also wrap a tree inflated elsewhere. It looks up each child by id
 * and either returns the binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ActivityContactDemoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public ActivityContactDemoBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView groupList, @NonNull SwipeRefreshLayout refreshLayout) {
    this.root = root;
    this.groupList = groupList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityContactDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params suited to parent
    // without being added to it. Adding happens below, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_contact_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactDemoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing. Lookups
    // run group list first, then refresh layout.
    missingId: {
      id = R.id.group_list;
      RecyclerView groupList = rootView.findViewById(R.id.group_list);
      if (groupList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivityContactDemoBinding((ConstraintLayout) rootView, groupList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
