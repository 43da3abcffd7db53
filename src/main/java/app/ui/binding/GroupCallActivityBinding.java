/*
 * Binds the activity_group_call layout, a FrameLayout root with six looked-up children, among them
 * a sticky-header list, a RecyclerView and a Sidebar. inflate builds the tree, and bind checks
 * each child in a fixed order and throws on the first one missing. The result holds view
 * references only.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class GroupCallActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView dialogTv;

  @NonNull
  public final StickyListHeadersListView groupMemberList;

  @NonNull
  public final Button okButton;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final Sidebar sidebar;

  public GroupCallActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout confirmLayout, @NonNull TextView dialogTv,
      @NonNull StickyListHeadersListView groupMemberList, @NonNull Button okButton,
      @NonNull RecyclerView selectedList, @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.confirmLayout = confirmLayout;
    this.dialogTv = dialogTv;
    this.groupMemberList = groupMemberList;
    this.okButton = okButton;
    this.selectedList = selectedList;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to inflate, which keeps the return value the new root. The
    // manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order fixes which id is reported. With both dialog_tv and sidebar missing, id holds
   * R.id.dialog_tv when the block is left, so only that one is named.
   */
  @NonNull
  public static GroupCallActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.confirm_layout;
      LinearLayout confirmLayout = rootView.findViewById(id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.dialog_tv;
      TextView dialogTv = rootView.findViewById(id);
      if (dialogTv == null) {
        break missingId;
      }

      id = R.id.group_member_list;
      StickyListHeadersListView groupMemberList = rootView.findViewById(id);
      if (groupMemberList == null) {
        break missingId;
      }

      // The ids ok and selected come from com.exmidea.R, and the rest from com.branoro.mmp2.R. Only
      // the int value matters to findViewById. The fields okButton and selectedList are bound to
      // these ids.
      id = com.exmidea.R.id.ok;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = com.exmidea.R.id.selected;
      RecyclerView selectedList = rootView.findViewById(id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.sidebar;
      Sidebar sidebar = rootView.findViewById(id);
      if (sidebar == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a FrameLayout fails with ClassCastException
      // only after all six children were found.
      return new GroupCallActivityBinding((FrameLayout) rootView, confirmLayout, dialogTv,
          groupMemberList, okButton, selectedList, sidebar);
    }
    // getResourceName resolves the int id from either R class through the root's Resources, and it
    // throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
