/*
 * Binds p_search_merge_search_shortcut, a layout inflated into a parent supplied by the caller,
 * whose views are then looked up from that parent. The binding exposes a label, a ConstraintLayout
 * container and four text buttons, and its root is the parent passed to inflate, not a view of its
 * own. bind checks six ids in a fixed order and throws naming the first one that is absent, so it
 * never returns a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class SearchShortcutBinding implements ViewBinding {
  /**
   * Plain View because it is whatever container the views were inflated into.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView fileTransferButton;

  @NonNull
  public final TextView groupButton;

  @NonNull
  public final TextView noticeButton;

  @NonNull
  public final TextView shortcutLabel;

  @NonNull
  public final ConstraintLayout shortcutLayout;

  @NonNull
  public final TextView subscriptionButton;

  public SearchShortcutBinding(@NonNull View rootView, @NonNull TextView fileTransferButton,
      @NonNull TextView groupButton, @NonNull TextView noticeButton,
      @NonNull TextView shortcutLabel, @NonNull ConstraintLayout shortcutLayout,
      @NonNull TextView subscriptionButton) {
    this.rootView = rootView;
    this.fileTransferButton = fileTransferButton;
    this.groupButton = groupButton;
    this.noticeButton = noticeButton;
    this.shortcutLabel = shortcutLabel;
    this.shortcutLayout = shortcutLayout;
    this.subscriptionButton = subscriptionButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflation, since the views are inflated into it and looked
    // up from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this attaches the inflated views to it, so bind searches parent for
    // the six ids.
    inflater.inflate(R.layout.p_search_merge_search_shortcut, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchShortcutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // The order matters only for the error: if both group_btn and notice_btn are missing, the
    // message names group_btn because it is checked first.
    missingId: {
      id = R.id.file_transfer_btn;
      TextView fileTransferButton = rootView.findViewById(id);
      if (fileTransferButton == null) {
        break missingId;
      }

      id = R.id.group_btn;
      TextView groupButton = rootView.findViewById(id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.notice_btn;
      TextView noticeButton = rootView.findViewById(id);
      if (noticeButton == null) {
        break missingId;
      }

      id = R.id.shortcut_label;
      TextView shortcutLabel = rootView.findViewById(id);
      if (shortcutLabel == null) {
        break missingId;
      }

      id = R.id.shortcut_layout;
      // If a view of another class has this id, the generic findViewById makes this assignment
      // throw ClassCastException instead of breaking.
      ConstraintLayout shortcutLayout = rootView.findViewById(id);
      if (shortcutLayout == null) {
        break missingId;
      }

      id = R.id.subscription_btn;
      TextView subscriptionButton = rootView.findViewById(id);
      if (subscriptionButton == null) {
        break missingId;
      }

      // No cast is applied to rootView, so any View type works as the root.
      return new SearchShortcutBinding(rootView, fileTransferButton, groupButton, noticeButton,
          shortcutLabel, shortcutLayout, subscriptionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
