/*
 * Holds typed references to the views of p_appbrand_dialog_tech_tip: two images, two text views
 * and an McButton. inflate builds the layout and passes its root to bind. bind finds the five
 * children in order and returns the binding, or throws a NullPointerException naming the first
 * missing ID. The root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class TechTipDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView head;

  @NonNull
  public final McButton knownBtn;

  @NonNull
  public final TextView title;

  public TechTipDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull TextView description, @NonNull ImageView head, @NonNull McButton knownBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.description = description;
    this.head = head;
    this.knownBtn = knownBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TechTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TechTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.p_appbrand_dialog_tech_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TechTipDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups stop at the first failure: if description and title are both missing, only
    // description is named.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.known_btn;
      McButton knownBtn = rootView.findViewById(id);
      if (knownBtn == null) {
        break missingId;
      }

      // This ID comes from butterknife.R, not from the com.branoro.mmp2.R used for the layout and
      // the other four IDs. The constant must equal the ID the title view carries in this layout,
      // or bind throws.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new TechTipDialogBinding((ConstraintLayout) rootView, closeBtn, description, head,
          knownBtn, title);
    }
    // getResourceName gives the full package:type/name of the failing ID, which the message
    // appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
