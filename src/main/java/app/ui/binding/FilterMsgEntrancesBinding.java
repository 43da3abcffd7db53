/*
 * Binds the filter message entrances layout, whose root is a FilterMsgEntrancesView, to three
 * image views, two text views and two plain views. inflate creates the tree and passes it to bind.
 * bind checks the seven children by ID in field order and builds the binding only if every one is
 * found. A missing child stops the lookups and raises a NullPointerException naming that ID. The
 * root must be a FilterMsgEntrancesView, or the final cast fails.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.session.widget.FilterMsgEntrancesView;
import com.branoro.mmp2.R;

public final class FilterMsgEntrancesBinding implements ViewBinding {
  @NonNull
  public final FilterMsgEntrancesView rootView;

  @NonNull
  public final AppCompatImageView ivPc;

  @NonNull
  public final AppCompatImageView ivServerNo;

  @NonNull
  public final AppCompatImageView ivStar;

  @NonNull
  public final AppCompatTextView tvAt;

  @NonNull
  public final AppCompatTextView tvLaterOn;

  /**
   * Typed only as View, so callers get no widget-specific methods, and a view of any class under
   * this ID satisfies bind.
   */
  @NonNull
  public final View viewDividerPc;

  /**
   * Also a plain View, found by ID like the others; bind fails if it is absent, even though no
   * widget behavior is required of it.
   */
  @NonNull
  public final View viewPadding;

  public FilterMsgEntrancesBinding(@NonNull FilterMsgEntrancesView rootView,
      @NonNull AppCompatImageView ivPc, @NonNull AppCompatImageView ivServerNo,
      @NonNull AppCompatImageView ivStar, @NonNull AppCompatTextView tvAt,
      @NonNull AppCompatTextView tvLaterOn, @NonNull View viewDividerPc,
      @NonNull View viewPadding) {
    this.rootView = rootView;
    this.ivPc = ivPc;
    this.ivServerNo = ivServerNo;
    this.ivStar = ivStar;
    this.tvAt = tvAt;
    this.tvLaterOn = tvLaterOn;
    this.viewDividerPc = viewDividerPc;
    this.viewPadding = viewPadding;
  }

  @NonNull
  @Override
  public FilterMsgEntrancesView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterMsgEntrancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterMsgEntrancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false; when attachToParent is true the view is added afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.p_session_view_filter_msg_entrances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterMsgEntrancesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found. For example, if iv_star is absent, iv_pc and iv_server_no have already been found and
    // the message names iv_star.
    missingId: {
      id = R.id.iv_pc;
      AppCompatImageView ivPc = rootView.findViewById(R.id.iv_pc);
      if (ivPc == null) {
        break missingId;
      }

      id = R.id.iv_server_no;
      AppCompatImageView ivServerNo = rootView.findViewById(R.id.iv_server_no);
      if (ivServerNo == null) {
        break missingId;
      }

      id = R.id.iv_star;
      AppCompatImageView ivStar = rootView.findViewById(R.id.iv_star);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.tv_at;
      AppCompatTextView tvAt = rootView.findViewById(R.id.tv_at);
      if (tvAt == null) {
        break missingId;
      }

      id = R.id.tv_later_on;
      AppCompatTextView tvLaterOn = rootView.findViewById(R.id.tv_later_on);
      if (tvLaterOn == null) {
        break missingId;
      }

      id = R.id.view_divider_pc;
      View viewDividerPc = rootView.findViewById(R.id.view_divider_pc);
      if (viewDividerPc == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = rootView.findViewById(R.id.view_padding);
      if (viewPadding == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a FilterMsgEntrancesView.
      return new FilterMsgEntrancesBinding((FilterMsgEntrancesView) rootView, ivPc, ivServerNo,
          ivStar, tvAt, tvLaterOn, viewDividerPc, viewPadding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
