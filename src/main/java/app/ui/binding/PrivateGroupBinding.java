/*
 * Binds the activity_private_group layout, a RelativeLayout root, to typed fields for its header,
 * top and bottom sections, enter button, info and message labels, progress bar, list, number
 * keyboard container and an included number-input section. inflate creates the layout and hands
 * its root to bind. bind looks the children up in a fixed order and throws naming the first absent
 * id. The number-input section is held as its own binding, built from the included view, so its
 * children are reached through that nested object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class PrivateGroupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout privateGroupBottom;

  @NonNull
  public final Button privateGroupEnter;

  @NonNull
  public final RelativeLayout privateGroupHeader;

  @NonNull
  public final TextView privateGroupInfo;

  /**
   * This field holds a nested binding rather than a view, built in bind from the view found under
   * private_group_input_num.
   */
  @NonNull
  public final PrivateGroupInputNumBinding privateGroupInputNum;

  @NonNull
  public final TextView privateGroupSameNumMsg;

  @NonNull
  public final RelativeLayout privateGroupTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout viewNumKeyboard;

  public PrivateGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout privateGroupBottom, @NonNull Button privateGroupEnter,
      @NonNull RelativeLayout privateGroupHeader, @NonNull TextView privateGroupInfo,
      @NonNull PrivateGroupInputNumBinding privateGroupInputNum,
      @NonNull TextView privateGroupSameNumMsg, @NonNull RelativeLayout privateGroupTop,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout viewNumKeyboard) {
    this.rootView = rootView;
    this.privateGroupBottom = privateGroupBottom;
    this.privateGroupEnter = privateGroupEnter;
    this.privateGroupHeader = privateGroupHeader;
    this.privateGroupInfo = privateGroupInfo;
    this.privateGroupInputNum = privateGroupInputNum;
    this.privateGroupSameNumMsg = privateGroupSameNumMsg;
    this.privateGroupTop = privateGroupTop;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.viewNumKeyboard = viewNumKeyboard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root for bind. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_private_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivateGroupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Lookups run in field order, so the first missing one decides the id in the message; for
    // example, private_group_bottom is named before private_group_enter.
    missingId: {
      id = R.id.private_group_bottom;
      RelativeLayout privateGroupBottom = (RelativeLayout) rootView.findViewById(id);
      if (privateGroupBottom == null) {
        break missingId;
      }

      id = R.id.private_group_enter;
      Button privateGroupEnter = (Button) rootView.findViewById(id);
      if (privateGroupEnter == null) {
        break missingId;
      }

      id = R.id.private_group_header;
      RelativeLayout privateGroupHeader = (RelativeLayout) rootView.findViewById(id);
      if (privateGroupHeader == null) {
        break missingId;
      }

      id = R.id.private_group_info;
      TextView privateGroupInfo = (TextView) rootView.findViewById(id);
      if (privateGroupInfo == null) {
        break missingId;
      }

      id = R.id.private_group_input_num;
      // Looked up as a plain View because it is only passed on to the nested binding and is not
      // stored itself.
      View privateGroupInputNum = rootView.findViewById(id);
      if (privateGroupInputNum == null) {
        break missingId;
      }
      // This runs only after the included view is found. Only its presence is checked here, and
      // its contents are bound by PrivateGroupInputNumBinding.bind, whose failures do not pass
      // through the missing-id path below.
      PrivateGroupInputNumBinding binding_privateGroupInputNum = PrivateGroupInputNumBinding.bind(privateGroupInputNum);

      id = R.id.private_group_same_num_msg;
      TextView privateGroupSameNumMsg = (TextView) rootView.findViewById(id);
      if (privateGroupSameNumMsg == null) {
        break missingId;
      }

      id = R.id.private_group_top;
      RelativeLayout privateGroupTop = (RelativeLayout) rootView.findViewById(id);
      if (privateGroupTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is the last check; reaching the return means all ten children were found.
      id = R.id.view_num_keyboard;
      RelativeLayout viewNumKeyboard = (RelativeLayout) rootView.findViewById(id);
      if (viewNumKeyboard == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new PrivateGroupBinding((RelativeLayout) rootView, privateGroupBottom,
          privateGroupEnter, privateGroupHeader, privateGroupInfo, binding_privateGroupInputNum,
          privateGroupSameNumMsg, privateGroupTop, progressBar, recyclerView, viewNumKeyboard);
    }
    // getResourceName gives the package:id/entry form of the id, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
