/*
 * Inflates or wraps the found web fragment layout and holds typed references to its title bar, its
 * loading and network-error panels, its progress bars and its refresh text. bind takes a view
 * tree, casts the root to RelativeLayout and looks up fourteen child IDs in a fixed order. It
 * builds the binding only once all of them are present, and otherwise throws a
 * NullPointerException naming the first missing ID. The inflate overloads build the tree from
 * R.layout.fragment_found_web and then pass it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * The fields are final and fixed at construction; both rootView and root end up referring to the
 * same top-level view.
 */
public final class FoundWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout networkErrorLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView titleLeft;

  @NonNull
  public final TextView titleRight;

  @NonNull
  public final ImageButton titleRightExtButton;

  @NonNull
  public final ImageButton titleRightButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView freshenText;

  /**
   * Set from the cast of rootView itself rather than from a lookup, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * The parameter order does not follow the field order: root is third here but declared last.
   * Callers must pass arguments in this constructor's order, or views of the same type could
   * silently be swapped.
   */
  public FoundWebBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull RelativeLayout root,
      @NonNull LinearLayout networkErrorLayout, @NonNull LinearLayout loadingLayout,
      @NonNull ProgressBar loadingProgress, @NonNull TextView loadingText,
      @NonNull TextView titleText, @NonNull View titleDivider, @NonNull TextView titleLeft,
      @NonNull TextView titleRight, @NonNull ImageButton titleRightExtButton,
      @NonNull ImageButton titleRightButton, @NonNull RelativeLayout titleLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView freshenText) {
    this.rootView = rootView;
    this.container = container;
    this.networkErrorLayout = networkErrorLayout;
    this.loadingLayout = loadingLayout;
    this.loadingProgress = loadingProgress;
    this.loadingText = loadingText;
    this.titleText = titleText;
    this.titleDivider = titleDivider;
    this.titleLeft = titleLeft;
    this.titleRight = titleRight;
    this.titleRightExtButton = titleRightExtButton;
    this.titleRightButton = titleRightButton;
    this.titleLayout = titleLayout;
    this.progressBar = progressBar;
    this.freshenText = freshenText;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoundWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no parent to generate layout parameters
    // from and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoundWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that parent can still supply layout parameters, then attaches manually.
    // parent must not be null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_found_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoundWebBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // This ID comes from a different R class than the others, so the error message would show
      // that class's package.
      id = com.exmidea.R.id.container;
      RelativeLayout container = rootView.findViewById(com.exmidea.R.id.container);
      if (container == null) {
        break missingId;
      }

      // This cast runs after only the first lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before the remaining IDs are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.layout_network_error;
      LinearLayout networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
      if (networkErrorLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = rootView.findViewById(R.id.loading_layout);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_pb;
      ProgressBar loadingProgress = rootView.findViewById(R.id.loading_pb);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingText = rootView.findViewById(R.id.loading_tv);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.mc_common_title;
      TextView titleText = rootView.findViewById(R.id.mc_common_title);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.mc_common_title_divider;
      View titleDivider = rootView.findViewById(R.id.mc_common_title_divider);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.mc_common_title_left;
      TextView titleLeft = rootView.findViewById(R.id.mc_common_title_left);
      if (titleLeft == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right;
      TextView titleRight = rootView.findViewById(R.id.mc_common_title_right);
      if (titleRight == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right_ext_ibtn;
      ImageButton titleRightExtButton = rootView.findViewById(R.id.mc_common_title_right_ext_ibtn);
      if (titleRightExtButton == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right_ibtn;
      ImageButton titleRightButton = rootView.findViewById(R.id.mc_common_title_right_ibtn);
      if (titleRightButton == null) {
        break missingId;
      }

      id = R.id.mc_common_title_rl;
      RelativeLayout titleLayout = rootView.findViewById(R.id.mc_common_title_rl);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvFreshen;
      TextView freshenText = rootView.findViewById(R.id.tvFreshen);
      if (freshenText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with root third, and not the field declaration
      // order.
      return new FoundWebBinding((RelativeLayout) rootView, container, root, networkErrorLayout,
          loadingLayout, loadingProgress, loadingText, titleText, titleDivider, titleLeft,
          titleRight, titleRightExtButton, titleRightButton, titleLayout, progressBar, freshenText);
    }
    // For example, a layout without tvFreshen passes every earlier check and breaks with id still
    // set to R.id.tvFreshen, so getResourceName returns a name of the form package:id/tvFreshen
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
