/*
 * Binds one list item layout made of an avatar, a name inside a frame, a star image and a
 * checkbox, all under a ConstraintLayout root. inflate passes the inflated root to bind, which
 * resolves five ids in order and throws on the first that is missing. The returned holder keeps
 * those views as public final fields for callers to fill.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class MissionCardAppItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * Typed as McCheckBox, and bound from an id in a different R class than the other four ids.
   */
  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final TextView name;

  @NonNull
  public final FrameLayout nameLayout;

  public MissionCardAppItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull McCheckBox checkbox, @NonNull ImageView starImage, @NonNull TextView name,
      @NonNull FrameLayout nameLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.checkbox = checkbox;
    this.starImage = starImage;
    this.name = name;
    this.nameLayout = nameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionCardAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionCardAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true requires a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.p_contacts_view_mission_card_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionCardAppItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // id holds the id of the most recent lookup, which on break is exactly the one that returned
    // null.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(R.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      // The checkbox id comes from another package's R class, unlike the avatar, star, name and
      // name_layout ids.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(com.exmidea.R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.img_star;
      ImageView starImage = rootView.findViewById(R.id.img_star);
      if (starImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      FrameLayout nameLayout = rootView.findViewById(R.id.name_layout);
      if (nameLayout == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root throws ClassCastException.
      return new MissionCardAppItemBinding((ConstraintLayout) rootView, avatar, checkbox, starImage,
          name, nameLayout);
    }
    // Example: a layout without img_star passes the avatar and checkbox checks, then breaks and
    // reports img_star.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
