/*
 * Binds a LinearLayout root that holds an included sub-layout, a RecyclerView and a
 * SwipeRefreshLayout. bind looks these up in a fixed order and stops at the first one missing. The
 * included view is wrapped in its own binding class before the remaining lookups run. inflate
 * builds the tree detached, attaches it only on request, and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class GroupAssistantAddListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AssistantDefaultBinding assistantDefault;

  @NonNull
  public final RecyclerView groupRecycleView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public GroupAssistantAddListBinding(@NonNull LinearLayout rootView,
      @NonNull AssistantDefaultBinding assistantDefault,
      @NonNull RecyclerView groupRecycleView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.assistantDefault = assistantDefault;
    this.groupRecycleView = groupRecycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantAddListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_assistant_add_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantAddListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so whichever view is missing first is the one named in
    // the exception; later views are not checked.
    missingId: {
      id = R.id.assistant_default;
      View assistantDefault = rootView.findViewById(id);
      if (assistantDefault == null) {
        break missingId;
      }
      // The nested bind runs before the list and refresh layout are checked, so any failure it
      // raises surfaces ahead of theirs.
      AssistantDefaultBinding binding_assistantDefault = AssistantDefaultBinding.bind(assistantDefault);

      // The field is named groupRecycleView, but the ID it is looked up by reads differently;
      // renaming either one does not change the other.
      id = R.id.group_assistant_setting_recycle_view;
      RecyclerView groupRecycleView = (RecyclerView) rootView.findViewById(id);
      if (groupRecycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast is unchecked; a root of another type fails with ClassCastException after all
      // lookups succeed.
      return new GroupAssistantAddListBinding((LinearLayout) rootView, binding_assistantDefault,
          groupRecycleView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
