/*
 * Binds p_session_view_home_entrances, whose root is a HomeEntranceView holding three LinearLayout
 * and TextView pairs plus one ImageView for the schedule group. bind checks the seven children in
 * field order and, if all are present, casts the root to HomeEntranceView and builds the binding.
 * inflate only creates the tree and defers to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;
import com.drarezo.session.widget.HomeEntranceView;

public final class PSessionViewHomeEntrancesBinding implements ViewBinding {
  /**
   * Typed as HomeEntranceView, so getRoot returns the custom view without callers needing a
   * further cast.
   */
  @NonNull
  public final HomeEntranceView rootView;

  @NonNull
  public final ImageView ivSchedule;

  @NonNull
  public final LinearLayout layoutBacklog;

  @NonNull
  public final LinearLayout layoutEmail;

  @NonNull
  public final LinearLayout layoutSchedule;

  @NonNull
  public final TextView tvBacklog;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvSchedule;

  /**
   * Public, so a binding can also be made from views already in hand, without the lookups in bind.
   */
  public PSessionViewHomeEntrancesBinding(@NonNull HomeEntranceView rootView, @NonNull ImageView ivSchedule, @NonNull LinearLayout layoutBacklog, @NonNull LinearLayout layoutEmail, @NonNull LinearLayout layoutSchedule, @NonNull TextView tvBacklog, @NonNull TextView tvEmail, @NonNull TextView tvSchedule) {
    this.rootView = rootView;
    this.ivSchedule = ivSchedule;
    this.layoutBacklog = layoutBacklog;
    this.layoutEmail = layoutEmail;
    this.layoutSchedule = layoutSchedule;
    this.tvBacklog = tvBacklog;
    this.tvEmail = tvEmail;
    this.tvSchedule = tvSchedule;
  }

  @Override
  @NonNull
  public HomeEntranceView getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so parent only shapes the root's layout params. The
    // attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_view_home_entrances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionViewHomeEntrancesBinding bind(@NonNull View rootView) {
    int id;
    // Each check records its ID in id before the lookup, so a break leaves the ID of the view that
    // was not found for the message.
    missingId: {
      id = R.id.iv_schedule;
      // A view found under this ID that is not an ImageView throws ClassCastException here
      // instead.
      ImageView ivSchedule = rootView.findViewById(id);
      if (ivSchedule == null) {
        break missingId;
      }

      id = R.id.layout_backlog;
      LinearLayout layoutBacklog = rootView.findViewById(id);
      if (layoutBacklog == null) {
        break missingId;
      }

      id = R.id.layout_email;
      LinearLayout layoutEmail = rootView.findViewById(id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layout_schedule;
      LinearLayout layoutSchedule = rootView.findViewById(id);
      if (layoutSchedule == null) {
        break missingId;
      }

      id = R.id.tv_backlog;
      TextView tvBacklog = rootView.findViewById(id);
      if (tvBacklog == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = rootView.findViewById(id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = rootView.findViewById(id);
      if (tvSchedule == null) {
        break missingId;
      }

      // The cast requires the layout root to be a HomeEntranceView. Any other root class throws
      // ClassCastException after all the children were found.
      return new PSessionViewHomeEntrancesBinding((HomeEntranceView) rootView, ivSchedule, layoutBacklog, layoutEmail, layoutSchedule, tvBacklog, tvEmail, tvSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
