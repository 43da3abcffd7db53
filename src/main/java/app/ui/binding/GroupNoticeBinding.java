/*
 * Binds the activity_group_notice layout, a FrameLayout root holding one RecyclerView, to a typed
 * holder. Callers either inflate it, optionally attaching it to a parent, or bind an existing
 * root. bind fails fast if the list is absent.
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

import com.branoro.mmp2.R;

public final class GroupNoticeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView groupRecycler;

  public GroupNoticeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView groupRecycler) {
    this.rootView = rootView;
    this.groupRecycler = groupRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the unattached root lets bind search from the layout itself. The parent, when
    // given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_group_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupNoticeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // With only one lookup, any failure here names group_recycler.
    missingId: {
      id = R.id.group_recycler;
      RecyclerView groupRecycler = (RecyclerView) rootView.findViewById(id);
      if (groupRecycler == null) {
        break missingId;
      }

      return new GroupNoticeBinding((FrameLayout) rootView, groupRecycler);
    }
    // The raw id is converted to its resource name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
