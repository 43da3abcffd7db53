/*
 * Binds the view_adapter_found_item layout: a LinearLayout root and seven child views, namely two
 * marker views, two image views, two text views and an inner RelativeLayout. inflate creates the
 * tree, attaches it to a parent if asked, and passes the root to bind. bind resolves each id in
 * turn and throws a NullPointerException naming the first absent id. Unlike several sibling
 * bindings in this package, this one has no separate container field; the root is reached only
 * through rootView and getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FoundItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout foundLayout;

  @NonNull
  public final View headNotStart;

  @NonNull
  public final View headStart;

  @NonNull
  public final ImageView infoNextIv;

  @NonNull
  public final ImageView ivFound;

  @NonNull
  public final TextView taskCountTv;

  @NonNull
  public final TextView tvFound;

  /**
   * Stores references only. Every field is final, so an instance stays tied to the one view tree
   * it was built from.
   */
  public FoundItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout foundLayout,
      @NonNull View headNotStart, @NonNull View headStart, @NonNull ImageView infoNextIv,
      @NonNull ImageView ivFound, @NonNull TextView taskCountTv, @NonNull TextView tvFound) {
    this.rootView = rootView;
    this.foundLayout = foundLayout;
    this.headNotStart = headNotStart;
    this.headStart = headStart;
    this.infoNextIv = infoNextIv;
    this.ivFound = ivFound;
    this.taskCountTv = taskCountTv;
    this.tvFound = tvFound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoundItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the result is not added to any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it. The addView below then attaches it only on request.
    View root = inflater.inflate(R.layout.view_adapter_found_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoundItemBinding bind(@NonNull View rootView) {
    // The seven lookups run in declaration order, and id is reassigned before each one. If
    // found_layout through info_next_iv are found but iv_found is not, id is R.id.iv_found at the
    // break, and the message names that entry.
    int id;
    missingId: {
      id = R.id.found_layout;
      RelativeLayout foundLayout = rootView.findViewById(id);
      if (foundLayout == null) {
        break missingId;
      }

      id = R.id.head_not_start;
      View headNotStart = rootView.findViewById(id);
      if (headNotStart == null) {
        break missingId;
      }

      id = R.id.head_start;
      View headStart = rootView.findViewById(id);
      if (headStart == null) {
        break missingId;
      }

      id = R.id.info_next_iv;
      ImageView infoNextIv = rootView.findViewById(id);
      if (infoNextIv == null) {
        break missingId;
      }

      id = R.id.iv_found;
      ImageView ivFound = rootView.findViewById(id);
      if (ivFound == null) {
        break missingId;
      }

      id = R.id.task_count_tv;
      TextView taskCountTv = rootView.findViewById(id);
      if (taskCountTv == null) {
        break missingId;
      }

      id = R.id.tv_found;
      TextView tvFound = rootView.findViewById(id);
      if (tvFound == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for a root of another type. It is
      // reached only after all seven lookups have succeeded.
      return new FoundItemBinding((LinearLayout) rootView, foundLayout, headNotStart, headStart,
          infoNextIv, ivFound, taskCountTv, tvFound);
    }
    // Converts the failing id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
