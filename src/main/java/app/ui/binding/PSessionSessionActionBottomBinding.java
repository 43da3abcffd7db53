/*
 * Binds the p_session_session_action_bottom layout: a LinearLayout root with two TextViews and a
 * CheckBox, which bind finds in that order after inflate builds the tree. Any missing view stops
 * binding with a NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;

public final class PSessionSessionActionBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionDelete;

  @NonNull
  public final TextView actionRemark;

  @NonNull
  public final CheckBox actionSelect;

  /**
   * Public constructor, so callers may pass views directly and bypass bind's checks.
   */
  public PSessionSessionActionBottomBinding(@NonNull LinearLayout rootView, @NonNull TextView actionDelete, @NonNull TextView actionRemark, @NonNull CheckBox actionSelect) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionRemark = actionRemark;
    this.actionSelect = actionSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionSessionActionBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSessionActionBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. Attachment, when asked for, is a separate addView on parent.
    View root = inflater.inflate(R.layout.p_session_session_action_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSessionActionBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_delete;
      TextView actionDelete = rootView.findViewById(id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_remark;
      TextView actionRemark = rootView.findViewById(id);
      if (actionRemark == null) {
        break missingId;
      }

      // This ID comes from com.exmidea.R rather than the app's R, so the CheckBox must carry the
      // ID defined in that package's resources. getResourceName in the message then reports that
      // package's name.
      id = com.exmidea.R.id.action_select;
      CheckBox actionSelect = rootView.findViewById(id);
      if (actionSelect == null) {
        break missingId;
      }

      return new PSessionSessionActionBottomBinding((LinearLayout) rootView, actionDelete, actionRemark, actionSelect);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
