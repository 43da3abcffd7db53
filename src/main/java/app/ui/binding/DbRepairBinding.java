/*
 * Binds the database repair screen layout and exposes two buttons and a description text. bind
 * looks up btn_corrupt, btn_repair and description in that order and returns a binding only when
 * all three exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class DbRepairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final McButton btnCorrupt;

  @NonNull
  public final McButton btnRepair;

  @NonNull
  public final TextView description;

  /**
   * Stores the given views as they are with no validation, so only bind guarantees that the fields
   * are non-null.
   */
  public DbRepairBinding(@NonNull LinearLayout rootView, @NonNull McButton btnCorrupt,
      @NonNull McButton btnRepair, @NonNull TextView description) {
    this.rootView = rootView;
    this.btnCorrupt = btnCorrupt;
    this.btnRepair = btnRepair;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DbRepairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DbRepairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, and
    // parent serves only for layout params.
    View root = inflater.inflate(R.layout.p_session_activity_db_repair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DbRepairBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still holding that resource; for example, a missing
    // btn_repair leaves id as R.id.btn_repair for the message.
    missingId: {
      id = R.id.btn_corrupt;
      McButton btnCorrupt = (McButton) rootView.findViewById(id);
      if (btnCorrupt == null) {
        break missingId;
      }

      id = R.id.btn_repair;
      McButton btnRepair = (McButton) rootView.findViewById(id);
      if (btnRepair == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      return new DbRepairBinding((LinearLayout) rootView, btnCorrupt, btnRepair, description);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
