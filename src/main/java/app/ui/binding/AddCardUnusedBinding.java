/*
 * Gives typed access to the views of the p_add_card_unused layout. The inflate overloads build the
 * layout and pass its root to bind, which finds the four child views in a fixed order and throws
 * as soon as one is absent, so a binding returned by bind holds all of them.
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

public final class AddCardUnusedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView dialogEd;

  public AddCardUnusedBinding(@NonNull LinearLayout root, @NonNull ImageView appIcon,
      @NonNull TextView appTitle, @NonNull TextView dialogConfirm, @NonNull TextView dialogEd) {
    this.root = root;
    this.appIcon = appIcon;
    this.appTitle = appTitle;
    this.dialogConfirm = dialogConfirm;
    this.dialogEd = dialogEd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddCardUnusedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardUnusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach so the returned view is the layout root, not the
    // parent; parent is still given so the root gets layout params for that container. Attaching
    // happens by hand below, and attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.p_add_card_unused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardUnusedBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so after a break id names exactly the first null
    // view; e.g. with app_title absent, id is R.id.app_title and the message reports that name.
    missingId: {
      id = R.id.app_icon_img;
      ImageView appIcon = rootView.findViewById(R.id.app_icon_img);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = rootView.findViewById(R.id.app_title);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = rootView.findViewById(R.id.dialog_confirm);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_ed;
      TextView dialogEd = rootView.findViewById(R.id.dialog_ed);
      if (dialogEd == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new AddCardUnusedBinding((LinearLayout) rootView, appIcon, appTitle, dialogConfirm,
          dialogEd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
